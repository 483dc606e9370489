/*
 * Slides by layout offsets rather than by scrolling: mSwipe, kept between 0 and the menu width,
 * shifts both children left in onLayout, and every change goes through swipe(), which clamps it
 * and asks for a new layout. SwipeMenuListView feeds touch events into onSwipe; a release starts a
 * Scroller, whose values computeScroll applies through swipe() frame by frame. state records where
 * the row is heading, set when an animation starts, so isOpen() is already true while the row is
 * still opening.
 */
package com.zenvalia.app.swipemenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.List;

/**
 * One row of a SwipeMenuListView: the adapter's row view with the menu buttons lying to its right.
 * Dragging left slides both, so the buttons come into view; on release the row opens fully or
 * closes, whichever is nearer.
 */
public class SwipeMenuLayout extends FrameLayout {
    private static final int STATE_CLOSE = 0;
    private static final int STATE_OPEN = 1;

    private View mContentView;
    private LinearLayout mMenuView;
    private SwipeMenu mMenu;
    private OnMenuItemClick mListener;
    private int mPosition;
    /**
     * Set when an open or close starts, not when it ends.
     */
    private int state = STATE_CLOSE;
    // how far the row is slid to the left
    private int mSwipe;
    private int mDownX;
    /**
     * The slide at touch down, so a drag moves on from where the row already was: an open row with
     * a 200px menu dragged right by 50px ends at 150.
     */
    private int mDownSwipe;
    private Scroller mScroller;

    /** Told when a menu button is tapped. */
    interface OnMenuItemClick {
        void onItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index);
    }

    SwipeMenuLayout(View contentView, SwipeMenu menu, OnMenuItemClick listener) {
        super(contentView.getContext());
        mContentView = contentView;
        mMenu = menu;
        mListener = listener;
        mScroller = new Scroller(getContext());
        // AbsListView params because the row is handed to a ListView as an item view.
        setLayoutParams(new android.widget.AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        addView(mContentView);
        mMenuView = new LinearLayout(getContext());
        mMenuView.setOrientation(LinearLayout.HORIZONTAL);
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            mMenuView.addView(createItem(items.get(i), i));
        }
        addView(mMenuView);
    }

    private View createItem(SwipeMenuItem item, final int index) {
        LinearLayout parent = new LinearLayout(getContext());
        parent.setOrientation(LinearLayout.VERTICAL);
        parent.setGravity(Gravity.CENTER);
        // Width from the item in pixels; the height fills the menu strip, which onMeasure makes as
        // tall as the content.
        parent.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(),
                LinearLayout.LayoutParams.MATCH_PARENT));
        // A null background leaves the button without one.
        parent.setBackground(item.getBackground());
        if (item.getIcon() != null) {
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(item.getIcon());
            parent.addView(icon);
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            TextView title = new TextView(getContext());
            title.setText(item.getTitle());
            title.setGravity(Gravity.CENTER);
            title.setTextSize(item.getTitleSize());
            title.setTextColor(item.getTitleColor());
            parent.addView(title);
        }
        parent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps count only while the row is open or opening; on a closed or closing row
                // they do nothing.
                if (mListener != null && isOpen()) {
                    mListener.onItemClick(SwipeMenuLayout.this, mMenu, index);
                }
            }
        });
        return parent;
    }

    View getContentView() {
        return mContentView;
    }

    int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    boolean isOpen() {
        return state == STATE_OPEN;
    }

    /**
     * The sum of the button widths, valid only after onMeasure has run.
     */
    private int getMenuWidth() {
        return mMenuView.getMeasuredWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // the row is as tall as its content; the menu takes that height
        mContentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The content is measured with unlimited height, so the row is exactly as tall as the
        // content wants.
        int height = mContentView.getMeasuredHeight();
        // Unlimited width lets the strip take the total of its buttons' widths; the exact height
        // makes every button match the content.
        mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // The row takes the full width offered, whatever the content measured.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = getMeasuredWidth();
        // Content and menu move together: with a 1080px row, a 300px menu and mSwipe 200, the
        // content spans -200..880 and the menu 880..1180, so 200px of buttons are visible.
        mContentView.layout(-mSwipe, 0, width - mSwipe, mContentView.getMeasuredHeight());
        mMenuView.layout(width - mSwipe, 0, width - mSwipe + getMenuWidth(),
                mContentView.getMeasuredHeight());
    }

    private void swipe(int dis) {
        // Clamped to the menu width: with a 300px menu, 350 becomes 300 and -20 becomes 0.
        mSwipe = Math.max(0, Math.min(getMenuWidth(), dis));
        requestLayout();
    }

    /** Follows the finger; on release snaps open or closed. */
    boolean onSwipe(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mDownX = (int) event.getX();
                mDownSwipe = mSwipe;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag to the left makes mDownX - x positive and widens the slide; to the right
                // narrows it.
                swipe(mDownSwipe + mDownX - (int) event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The half-way point decides: with a 300px menu, 151 opens and 150 closes.
                if (mSwipe > getMenuWidth() / 2) {
                    smoothOpenMenu();
                } else {
                    smoothCloseMenu();
                }
                break;
        }
        // Always true: every event handed in counts as used.
        return true;
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each draw applies its current value and postInvalidate asks for
        // the next frame; once it finishes the calls stop.
        if (mScroller.computeScrollOffset()) {
            swipe(mScroller.getCurrX());
            postInvalidate();
        }
    }

    public void smoothCloseMenu() {
        state = STATE_CLOSE;
        // Moves by -mSwipe over 300 ms, ending at 0 from any start.
        mScroller.startScroll(mSwipe, 0, -mSwipe, 0, 300);
        postInvalidate();
    }

    void smoothOpenMenu() {
        state = STATE_OPEN;
        // Moves by the rest of the menu width over 300 ms, ending fully open.
        mScroller.startScroll(mSwipe, 0, getMenuWidth() - mSwipe, 0, 300);
        postInvalidate();
    }

    void closeMenu() {
        // The running animation is stopped first; otherwise computeScroll would keep applying its
        // values after the jump to 0.
        mScroller.forceFinished(true);
        state = STATE_CLOSE;
        swipe(0);
    }
}
