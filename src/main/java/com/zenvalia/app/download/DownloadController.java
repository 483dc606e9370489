package com.zenvalia.app.download;

import android.widget.Button;

import com.zenvalia.app.custom.RoundProgressBar;

/**
 * Download button logic: the current state labels the button and the progress ring, and decides
 * what a tap does (Normal starts, Started pauses, Paused resumes).
 */
public class DownloadController {
	private RoundProgressBar mProgress;
	private Button mAction;
	private State mState;

	public DownloadController(RoundProgressBar progress, Button action) {
		mProgress = progress;
		mAction = action;
		setState(new Normal());
	}

	public void setState(State state) {
		mState = state;
		mAction.setText(state.label());
		mProgress.setText(state.label());
	}

	public void handleClick(Callback callback) {
		mState.handleClick(callback);
	}

	/** What a tap asks the screen to do. */
	public interface Callback {
		void startDownload();

		void pauseDownload();

		void cancelDownload();

		void install();
	}

	public static abstract class State {
		abstract String label();

		abstract void handleClick(Callback callback);
	}

	public static class Normal extends State {
		@Override
		String label() {
			return "下载";
		}

		@Override
		void handleClick(Callback callback) {
			callback.startDownload();
		}
	}

	public static class Started extends State {
		@Override
		String label() {
			return "暂停";
		}

		@Override
		void handleClick(Callback callback) {
			callback.pauseDownload();
		}
	}

	public static class Paused extends State {
		@Override
		String label() {
			return "继续";
		}

		@Override
		void handleClick(Callback callback) {
			callback.startDownload();
		}
	}
}
