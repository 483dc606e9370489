package com.zenvalia.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView for the local chart pages of a run record: JavaScript on (the pages read the run through
 * the "runningData" interface), asset files allowed, and no scrolling of its own.
 */
public class SportsRecordWebView extends WebView {

    public SportsRecordWebView(Context context) {
        super(context);
        init();
    }

    public SportsRecordWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                boolean isTouchEvent) {
        // the chart stays put inside the record screen's scrolling
        return false;
    }
}
