/*
 * Moves the layout's content through its scroll offsets while the layout itself stays put.
 * smmothScrollTo starts a Scroller animation from the current offset, and computeScroll applies
 * one step per frame until the Scroller finishes.
 */
package com.zenvalia.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * LinearLayout whose content slides smoothly to a scroll position (smmothScrollTo), used to fold
 * the running panel away and back.
 */
public class RunningZoomLinearLayout extends LinearLayout {
    private Scroller mScroller;

    public RunningZoomLinearLayout(Context context) {
        super(context);
        mScroller = new Scroller(context);
    }

    public RunningZoomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    public void smmothScrollTo(int fx, int fy) {
        // Stopping any running slide first makes the new slide start from where the content is
        // now, so repeated calls do not jump.
        mScroller.forceFinished(true);
        mScroller.startScroll(getScrollX(), getScrollY(), fx - getScrollX(), fy - getScrollY());
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // This asks for another frame; without it the slide would stop after a single step.
            postInvalidate();
        }
        super.computeScroll();
    }
}
