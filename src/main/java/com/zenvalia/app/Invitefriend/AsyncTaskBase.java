package com.zenvalia.app.Invitefriend;

import android.os.AsyncTask;
import android.view.View;

/**
 * Background task that shows its LoadingView while it runs and hides it when done.
 */
public abstract class AsyncTaskBase extends AsyncTask<Integer, Integer, Integer> {
	private LoadingView mLoadingView;

	public AsyncTaskBase(LoadingView loadingView) {
		this.mLoadingView = loadingView;
	}

	@Override
	protected void onPreExecute() {
		mLoadingView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPostExecute(Integer result) {
		mLoadingView.setVisibility(View.GONE);
	}
}
