package com.zenvalia.app.download;

/**
 * One download of the app update; a new one waits to start.
 */
public class DownloadInfo {
	private DownloadState state = DownloadState.WAITING;

	public DownloadState getState() {
		return state;
	}
}
