/*
 * Loads the URL passed to setData into an embedded WebView, exposes a JavaScript bridge named
 * local_obj, and injects script after each page load. The script reports the page title and the
 * first image wider than 200 pixels, and makes http links and image taps call back into Java. The
 * listener from ListenerManager then gets the title, the image and a page-finished signal. Bridge
 * methods run off the UI thread, so those that touch UI or start an activity post through the
 * host, which must be an Activity for the cast to succeed.
 */
package com.zenvalia.app.cell;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenvalia.app.R;
import com.zenvalia.app.activity.ImagePagerActivity;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.app.utils.Utils;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class WebViewLayout extends RelativeLayout implements ListCell {
    WebView mWebView;
    //进度条
    private ProgressBar mProgressbar;
    // titleString and imageURLString hold the last values sent by the page script, so the runnable
    // posted to the UI thread can read them.
    private String titleString;
    private String imageURLString;
    String webViewUrl;
    // Starts as an empty array and is replaced by addGallery.
    private String[] urls = new String[]{};

    public WebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mWebView = (WebView) findViewById(R.id.mwebview);
        mWebView.clearFocus();
        mWebView.setEnabled(false);
        mWebView.setFocusable(false);
        mWebView.setClickable(false);
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar);
    }


    @Override
    public void setData(Object data, int position, RecyclerView.Adapter mAdapter) {
        if (data != null) {
            webViewUrl = (String) data;
            // An empty string passes the null check but stops here, so nothing new is loaded.
            if (!TextUtils.isEmpty(webViewUrl)) {
                // Every bind reapplies all settings, both clients and the bridge before loading.
                // addJavascriptInterface comes before loadUrl so that the new page can see
                // local_obj.
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.setHorizontalScrollBarEnabled(false);
                mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                mWebView.getSettings().setDatabaseEnabled(true);
                mWebView.getSettings().setDomStorageEnabled(true);
                mWebView.getSettings().setAppCacheEnabled(true);
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                mWebView.getSettings().setAllowFileAccess(true);
                mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
                mWebView.getSettings().setBlockNetworkImage(false);
                mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
                mWebView.getSettings().setSupportZoom(false);
                mWebView.getSettings().setBuiltInZoomControls(false);
                mWebView.getSettings().setUseWideViewPort(true);
                mWebView.getSettings().setLoadWithOverviewMode(true);
                mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                String ua = mWebView.getSettings().getUserAgentString();
                // Appends a marker and the app version name to the user agent string that the
                // WebView currently reports.
                mWebView.getSettings().setUserAgentString(ua + "; /uhutapp/" + Utils.getVersionName(getContext()));
                mWebView.setWebChromeClient(new UhutWebChromeClient());
                mWebView.setWebViewClient(new WeiboWebViewClient());
                mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
                mWebView.loadUrl(webViewUrl);
            }
        }
    }

    // Methods marked with JavascriptInterface can be called from page script as window.local_obj
    // plus the method name.
    final class InJavaScriptLocalObj {
        @android.webkit.JavascriptInterface
        public void showSource(String imageURL, String title) {
            // The values are copied into fields first because the runnable runs later, on the UI
            // thread.
            titleString = title;
            imageURLString = imageURL;
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both callbacks go to the listener that ListenerManager returns, title first
                    // and then image.
                    ListenerManager.getInstance().getWebViewReselt().onTitleSuc(titleString);
                    ListenerManager.getInstance().getWebViewReselt().onImageSuc(imageURLString);
                }
            });
        }

        @JavascriptInterface
        public void goUhutWebView(final String url) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens the tapped link in the shared web view screen after Utils.urlTesting,
                    // instead of loading it in this WebView.
                    IntentUtils.jumpToWebView(getContext(), Utils.urlTesting(url), null);
                }
            });
        }

        @JavascriptInterface
        public void addGallery(final String imageUrls) {
           // Splits a comma-separated string; a string with no commas gives a one-element array.
           urls =imageUrls.split(",");
        }

        @JavascriptInterface
        public void goGallery(final String url) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getContext(), ImagePagerActivity.class);
                    // Only the tapped image URL is sent, as a one-element array, not the list
                    // stored by addGallery.
                    intent.putExtra("image_urls",new String[]{url});
                    intent.putExtra("image_index", 1);
                    getContext().startActivity(intent);
                }
            });
        }
    }

    private class UhutWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; below 100 it is shown again if hidden and set to the
            // current value, so it comes back when a new load reports progress.
            if (newProgress == 100) {
                // 网页加载完成
                mProgressbar.setVisibility(GONE);
            } else {
                // 加载中
                if (mProgressbar.getVisibility() == GONE)
                    mProgressbar.setVisibility(VISIBLE);
                mProgressbar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private class WeiboWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Also shown when a page starts; onPageFinished hides it again.
            mProgressbar.setVisibility(VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The script is one string that defines three functions, spider, getHref and getImgs,
            // and calls each one right after defining it.
            StringBuilder sbBuilder = new StringBuilder();
            sbBuilder.append("function spider(){");
            sbBuilder.append("if(document.getElementsByTagName(\"img\").length>0){");
            sbBuilder.append("for(var i=0;i<document.getElementsByTagName(\"img\").length;i++){");
            sbBuilder.append("var img=document.getElementsByTagName(\"img\")[i];");
            // spider reports the first image whose natural width is over 200, together with the
            // title, and stops there. For example, with images 100 and 300 pixels wide, the
            // 300-pixel one is sent. If no image qualifies, an empty image string is sent with the
            // title.
            sbBuilder.append(" if (img.naturalWidth) { ");
            sbBuilder.append(" if(img.naturalWidth>200){");
            sbBuilder.append("window.local_obj.showSource(");
            sbBuilder.append("img.src,document.title);");
            sbBuilder.append("return;");
            sbBuilder.append("}");
            sbBuilder.append("}");
            sbBuilder.append("}");
            sbBuilder.append("};window.local_obj.showSource(");
            sbBuilder.append("'',document.title);");
            sbBuilder.append("};spider();");
            sbBuilder.append("function getHref(){");
            sbBuilder.append("if(document.getElementsByTagName(\"a\").length>0){");
            sbBuilder.append("for(var i=0;i<document.getElementsByTagName(\"a\").length;i++){");
            sbBuilder.append("var a=document.getElementsByTagName(\"a\")[i];");
            sbBuilder.append("a.onclick=function(){");
            // Only links whose href starts with "http", which includes https, go to the bridge;
            // returning false stops the WebView from following them, and other links keep their
            // normal behavior.
            sbBuilder.append("if(this.href.indexOf(\"http\")==0){");
            sbBuilder.append("window.local_obj.goUhutWebView(this.href);");
            sbBuilder.append("return false;");
            sbBuilder.append("}");
            sbBuilder.append("}");
            sbBuilder.append("}");
            sbBuilder.append("}");
            sbBuilder.append("};getHref();");
            sbBuilder.append("function getImgs(){");
            sbBuilder.append("if(document.getElementsByTagName(\"img\").length>0){");
            sbBuilder.append("for(var i=0;i<document.getElementsByTagName(\"img\").length;i++){");
            sbBuilder.append("var img=document.getElementsByTagName(\"img\")[i];");
            sbBuilder.append("img.onclick=function(e){");
            // Each image tap goes to goGallery; stopping propagation and returning false keep an
            // enclosing link from handling the same tap.
            sbBuilder.append("window.local_obj.goGallery(this.src);");
            sbBuilder.append("window.event? window.event.cancelBubble = true : e.stopPropagation();");
            sbBuilder.append("return false;");
            sbBuilder.append("}");
            sbBuilder.append("}");
            sbBuilder.append("}");
            sbBuilder.append("};getImgs();");

            // Runs the script in the loaded page through a javascript: URL, so it only sees
            // elements present at this moment.
            view.loadUrl("javascript:" + sbBuilder.toString());
            super.onPageFinished(view, url);
            mProgressbar.setProgress(100);
            mProgressbar.setVisibility(GONE);
            // Sent right after the script is started; the showSource callbacks reach the UI thread
            // separately through the bridge, so this code does not fix their order relative to
            // this call.
            ListenerManager.getInstance().getWebViewReselt().onPageFinished();
        }
    }
}
