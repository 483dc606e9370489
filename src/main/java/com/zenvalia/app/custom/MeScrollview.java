/*
 * Each scroll change is first handled by ScrollView and then passed to the one listener set last.
 * The view passes itself along, so one listener can serve several of these views.
 */
package com.zenvalia.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll to its ScrollViewListener.
 */
public class MeScrollview extends ScrollView {
    private ScrollViewListener scrollViewListener;

    public MeScrollview(Context context) {
        super(context);
    }

    public MeScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // With no listener set, or after setting null, scrolling works as usual and is simply not
        // reported.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        /**
         * x and y are the new scroll offsets and oldx and oldy the previous ones, in pixels.
         */
        void onScrollChanged(MeScrollview scrollView, int x, int y, int oldx, int oldy);
    }
}
