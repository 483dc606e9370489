/*
 * Holds one process-wide JavaScriptCallback in an eagerly created singleton, so the code that sets
 * it and the code that reads it share one slot; the callback is null until setCallback runs.
 */
package com.zenvalia.app.utils;

public class WebViewJavaScriptUtils{
    public static WebViewJavaScriptUtils getInstance(){
        return webViewJavaScriptUtils;
    }
    private static WebViewJavaScriptUtils webViewJavaScriptUtils = new WebViewJavaScriptUtils();

    private JavaScriptCallback callback = null;

    public JavaScriptCallback getCallback() {
        return callback;
    }

    public void setCallback(JavaScriptCallback callback) {
        this.callback = callback;
    }

    public interface JavaScriptCallback{
        void onSuccess(String content);
        void onError(String code,String message);
    }
}
