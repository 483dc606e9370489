package com.zenvalia.app.download;

/**
 * States of a download, in the order they are reached; everything after STARTED means the
 * download no longer runs.
 */
public enum DownloadState {
	WAITING(0), STARTED(1), FINISHED(2), STOPPED(3), ERROR(4);

	private final int value;

	DownloadState(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
