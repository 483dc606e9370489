package com.zenvalia.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * RelativeLayout whose content slides smoothly to a scroll position (smmothScrollTo); scrollTo
 * jumps there at once.
 */
public class MyRelativeLayoutGun extends RelativeLayout {
    private Scroller mScroller;

    public MyRelativeLayoutGun(Context context) {
        super(context);
        mScroller = new Scroller(context);
    }

    public MyRelativeLayoutGun(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    public void smmothScrollTo(int fx, int fy) {
        // start from where the content is now, also after a plain scrollTo
        mScroller.forceFinished(true);
        mScroller.startScroll(getScrollX(), getScrollY(), fx - getScrollX(), fy - getScrollY());
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }
}
