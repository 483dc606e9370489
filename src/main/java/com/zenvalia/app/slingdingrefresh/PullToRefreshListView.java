/*
 * Every touch on the list first goes through handlePull from InternalListView.onTouchEvent; while
 * handlePull is growing a row, the ListView itself receives a cancel instead of the move. The two
 * pull rows hold their height only in their layout params: setFrameHeight clamps it at zero and
 * reports the top row's height, and animateFrame slides it over 250 ms. A release past
 * mLoadingHeight calls startRefreshing in the base class, which calls onRefreshing here to park
 * the row at mLoadingHeight; onRefreshComplete later brings onReset, which shrinks both rows back
 * to zero.
 */
package com.zenvalia.app.slingdingrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that refreshes when pulled down at its top and loads more when pulled up at its end.
 * The pull rows are the list's first header (position 0) and its last footer; their height grows
 * with the pull. The header's pull is reported to the OnHeaderScrollListener (value = -height), so
 * a header laid over the list can move along.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    // the finger moves this much farther than the row grows
    private static final float FRICTION = 2f;

    /**
     * The frames are the list items whose height changes; the LoadingLayout inside each keeps a
     * fixed mLoadingHeight and is clipped by its frame.
     */
    private FrameLayout mHeaderFrame;
    private FrameLayout mFooterFrame;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    /**
     * 60dp in pixels, both the pull distance that arms a refresh and the height a row keeps while
     * loading.
     */
    private int mLoadingHeight;
    /**
     * -1 marks "no gesture yet", so the first move after it sets a new start point.
     */
    private float mLastY = -1;
    private OnHeaderScrollListener mOnHeaderScrollListener;

    public PullToRefreshListView(Context context) {
        super(context);
        // The list already exists here, because the super constructor created it through
        // createRefreshableView.
        setupList(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupList(context);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new InternalListView(context, attrs);
    }

    private void setupList(Context context) {
        mLoadingHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeaderLayout = new LoadingLayout(context, true);
        mHeaderFrame = newFrame(context, mHeaderLayout, Gravity.BOTTOM);
        // Added as the first, non-selectable header, so list position 0 is this frame and a first
        // visible position of 0 means it is on screen.
        getRefreshableView().addHeaderView(mHeaderFrame, null, false);
        mFooterLayout = new LoadingLayout(context, false);
        mFooterFrame = newFrame(context, mFooterLayout, Gravity.TOP);
        // Added as the last footer, so position getCount() - 1 is this frame and seeing it means
        // the end of the list is reached.
        getRefreshableView().addFooterView(mFooterFrame, null, false);
    }

    /**
     * The frame starts 0 high, so nothing shows until pulled; the header row is pinned to the
     * bottom of its frame and the footer row to the top, so the edge next to the list items
     * appears first.
     */
    private FrameLayout newFrame(Context context, LoadingLayout layout, int gravity) {
        FrameLayout frame = new FrameLayout(context);
        frame.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                mLoadingHeight, gravity));
        frame.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        return frame;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
        mOnHeaderScrollListener = listener;
    }

    private int getFrameHeight(FrameLayout frame) {
        return frame.getLayoutParams().height;
    }

    private void setFrameHeight(FrameLayout frame, int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) frame.getLayoutParams();
        // Heights never go below zero; pushing an open row back past closed just leaves it at 0.
        lp.height = Math.max(0, height);
        frame.setLayoutParams(lp);
        if (frame == mHeaderFrame && mOnHeaderScrollListener != null) {
            // The value is minus the height, e.g. a 90px top row reports -90, and istop is always
            // true here.
            mOnHeaderScrollListener.onHeaderScroll(isRefreshing(), true, -lp.height);
        }
    }

    private void animateFrame(final FrameLayout frame, int to) {
        // The animation starts from the current height, so a release at any pull distance slides
        // smoothly from there.
        ValueAnimator animator = ValueAnimator.ofInt(getFrameHeight(frame), to);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setFrameHeight(frame, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onRefreshing(boolean fromStart) {
        if (fromStart) {
            // The row switches to the spinner before it slides to exactly mLoadingHeight,
            // shrinking an over-pulled row or growing a short one.
            mHeaderLayout.refreshing();
            animateFrame(mHeaderFrame, mLoadingHeight);
        } else {
            mFooterLayout.refreshing();
            animateFrame(mFooterFrame, mLoadingHeight);
        }
    }

    @Override
    protected void onReset() {
        // Both rows are reset and collapsed whichever one was loading.
        mHeaderLayout.reset();
        mFooterLayout.reset();
        animateFrame(mHeaderFrame, 0);
        animateFrame(mFooterFrame, 0);
    }

    /** Grows the pull rows; true when the move was taken for pulling. */
    private boolean handlePull(MotionEvent ev) {
        ListView list = getRefreshableView();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates; only the change between events is used.
                mLastY = ev.getRawY();
                return false;
            case MotionEvent.ACTION_MOVE:
                // A move that arrives without a preceding down takes its own position as the
                // start, so its dy is zero.
                if (mLastY == -1) mLastY = ev.getRawY();
                // FRICTION halves the finger's travel: a 100px drag down gives dy = 50, and the
                // row grows by 50.
                float dy = (ev.getRawY() - mLastY) / FRICTION;
                mLastY = ev.getRawY();
                // During a refresh the position is still tracked but rows are left alone, so the
                // list scrolls as usual.
                if (isRefreshing()) return false;
                // The top row grows only when it is in view with its top not above the list, and
                // either it is already open or the finger moves down; moving up then shrinks an
                // open row.
                if (list.getFirstVisiblePosition() == 0 && mHeaderFrame.getTop() >= 0
                        && (getFrameHeight(mHeaderFrame) > 0 || dy > 0)) {
                    setFrameHeight(mHeaderFrame, getFrameHeight(mHeaderFrame) + (int) dy);
                    // Above the threshold the label turns to release: with density 2 the threshold
                    // is 120px, so 121px shows it and 120px does not.
                    mHeaderLayout.pulled(getFrameHeight(mHeaderFrame) > mLoadingHeight);
                    // Pinning the selection to position 0 keeps the list from scrolling while the
                    // row grows under the finger.
                    list.setSelection(0);
                    return true;
                }
                // At the end of the list a finger moving up gives a negative dy, so subtracting it
                // grows the footer: dy = -30 adds 30px.
                if (list.getLastVisiblePosition() == list.getCount() - 1
                        && (getFrameHeight(mFooterFrame) > 0 || dy < 0)) {
                    setFrameHeight(mFooterFrame, getFrameHeight(mFooterFrame) - (int) dy);
                    mFooterLayout.pulled(getFrameHeight(mFooterFrame) > mLoadingHeight);
                    // Keeps the footer in view while it grows.
                    list.setSelection(list.getCount() - 1);
                    return true;
                }
                return false;
            // Up, cancel and every other action count as a release; the top row is checked first,
            // so it wins if both were over the threshold.
            default:
                mLastY = -1;
                if (isRefreshing()) return false;
                if (getFrameHeight(mHeaderFrame) > mLoadingHeight) {
                    startRefreshing(true);
                } else if (getFrameHeight(mFooterFrame) > mLoadingHeight) {
                    startRefreshing(false);
                } else {
                    // Not far enough: both rows slide shut and nothing is loaded.
                    animateFrame(mHeaderFrame, 0);
                    animateFrame(mFooterFrame, 0);
                }
                return false;
        }
    }

    /** The list itself, with the pulling in its touch handling. */
    private class InternalListView extends ListView {
        InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The list gets a cancel copy so it drops its own press and scroll state for this
            // gesture, and the real event is consumed.
            if (handlePull(ev)) {
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                // The copy came from obtain, so it is handed back once used.
                cancel.recycle();
                return true;
            }
            return super.onTouchEvent(ev);
        }
    }

    /** Told while the top row is pulled: value is minus its height. */
    public interface OnHeaderScrollListener {
        /**
         * isRefreashing is the refresh state at the moment of the height change.
         */
        void onHeaderScroll(boolean isRefreashing, boolean istop, int value);
    }
}
