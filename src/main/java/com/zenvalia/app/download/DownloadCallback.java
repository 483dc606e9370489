/*
 * Receives xUtils download lifecycle events and lets a caller cancel the request this callback is
 * tied to. The progress and completion callbacks only write a log line. The state is a cancelled
 * flag plus the Cancelable handed in through setCancelable. cancel sets the flag and forwards to
 * that handle, and onFinished clears the flag again, so isCancelled reports true from a cancel
 * until onFinished runs.
 */
package com.zenvalia.app.download;

import com.zenvalia.app.utils.LogUhut;

import java.io.File;

import org.xutils.common.Callback;

public class DownloadCallback implements Callback.CommonCallback<File>,
		Callback.ProgressCallback<File>, Callback.Cancelable {

	public DownloadCallback() {
	}

	private Callback.Cancelable cancelable;

	public void setDownloadManager(DownloadManager downloadManager) {
	}

	/**
	 * Must be set before cancel can stop the real request; while it is null, cancel only raises
	 * the flag.
	 */
	public void setCancelable(Callback.Cancelable cancelable) {
		this.cancelable = cancelable;
	}

	//等待状态
	@Override
	public void onWaiting() {
		LogUhut.e("DownloadCallback","-------------onWaiting-------------");
	}

	//启动下载
	@Override
	public void onStarted() {
		LogUhut.e("DownloadCallback","-------------onStarted-------------");
	}

	//下载中,更新进度
	@Override
	public void onLoading(long total, long current, boolean isDownloading) {
		LogUhut.e("DownloadCallback","-------------onLoading-------------");
	}

	//下载成功
	@Override
	public void onSuccess(File result) {
		LogUhut.e("DownloadCallback","-------------onSuccess-------------");
	}

	//下载失败
	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		LogUhut.e("DownloadCallback","-------------onError-------------");

	}

	//取消下载
	@Override
	public void onCancelled(Callback.CancelledException cex) {
		LogUhut.e("DownloadCallback","-------------onCancelled-------------");

	}

	@Override
	public void onFinished() {

		cancelled = false;
	}

	// implements Callback.Cancelable -----------------------------------------------------------
	private boolean cancelled = false;

	/**
	 * Any state whose value() is above STARTED counts as stopped, so the result depends on how
	 * DownloadState orders its values.
	 */
	public static boolean isStopped(DownloadInfo downloadInfo) {
		DownloadState state = downloadInfo.getState();
		return state.value() > DownloadState.STARTED.value();
	}

	@Override
	public void cancel() {
		cancelled = true;
		if (cancelable != null) {
			cancelable.cancel();
		}
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}
}
