/*
 * A WebView that draws a 10-pixel horizontal progress bar across its top edge while pages load. It
 * enables JavaScript, DOM storage and the app cache, and appends "/uhutapp/" and the app version
 * to the default user agent. Only the two-argument constructor does this setup; the other two give
 * a plain WebView.
 */
package com.zenvalia.app.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.zenvalia.app.R;
import com.zenvalia.app.utils.Utils;

public class UhutWebView extends WebView {
	private ProgressBar progressbar;

	public UhutWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

		progressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);

		progressbar.setMax(100);

		// AbsoluteLayout parameters place the bar at x 0, y 0, full width and 10 pixels high.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 10, 0, 0));

		Drawable drawable = context.getResources().getDrawable(
				R.drawable.webviewprogress_bar_states);
		progressbar.setProgressDrawable(drawable);

		addView(progressbar);
		

		
		getSettings().setJavaScriptEnabled(true);
		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		String ua = getSettings().getUserAgentString();//获取原始UA标识
		getSettings().setDomStorageEnabled(true);
		getSettings().setAppCacheEnabled(true);
		getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		getSettings().setAllowFileAccess(true);
		// Keeps the original user agent and appends the suffix, so pages can still detect the
		// underlying browser.
		getSettings().setUserAgentString (ua+"; /uhutapp/"+Utils.getVersionName(getContext()));
		setWebChromeClient(new UhutWebChromeClient());

	}



	private class UhutWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			// The bar hides when a page reaches 100 and reappears when the next load reports a
			// lower value.
			if (newProgress == 100) {
				progressbar.setVisibility(GONE);
			} else {
				if (progressbar.getVisibility() == GONE)
					progressbar.setVisibility(VISIBLE);
				progressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

	}

	


	public UhutWebView(Context context) {
		super(context);
	}

	public UhutWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
