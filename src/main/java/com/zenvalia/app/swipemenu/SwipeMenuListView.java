/*
 * Runs a small touch state machine over the list: a down picks the row under the finger, a move
 * decides once whether the gesture is horizontal or vertical, and while it is horizontal every
 * event goes to that row's SwipeMenuLayout and the ListView gets a cancel instead. The touched row
 * and its position outlive the gesture while the row stays open, which is how a later down knows
 * whether to drag it again or just close it. setAdapter wraps the caller's adapter so each item
 * view is put inside a SwipeMenuLayout, whose menu is built by the creator only when a new layout
 * has to be made.
 */
package com.zenvalia.app.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * ListView whose rows can be swiped to the left to reveal buttons made by the SwipeMenuCreator.
 * Menu clicks report the row's index in the given adapter (headers not counted). Only one row is
 * open at a time; touching another row closes it.
 */
public class SwipeMenuListView extends ListView {
    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;

    /**
     * Thresholds in pixels, 3dp sideways and 5dp up or down; at density 2 that is 6px and 10px.
     */
    private int maxX;
    private int maxY;
    private float mDownX;
    private float mDownY;
    private int mTouchState;
    /**
     * -1 means no row is remembered.
     */
    private int mTouchPosition = -1;
    private SwipeMenuLayout mTouchView;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnMenuItemClickListener2 mOnMenuItemClickListener2;
    private OnSwipeListener mOnSwipeListener;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        maxX = dp2px(3);
        maxY = dp2px(5);
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed on unwrapped; any other is wrapped, so getAdapter() returns the
        // wrapper, not the caller's adapter.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setmOnMenuItemClickListener2(OnMenuItemClickListener2 listener) {
        mOnMenuItemClickListener2 = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The position from the last gesture, kept to see whether the same open row is
                // touched again.
                int oldPos = mTouchPosition;
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_STATE_NONE;
                // pointToPosition gives -1 when no row is under the finger; getChildAt then gets
                // an out-of-range index and returns null, so no row is swiped.
                mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                // Touching the open row again makes the gesture horizontal at once, with no
                // threshold to cross.
                if (mTouchPosition == oldPos && mTouchView != null && mTouchView.isOpen()) {
                    // the open row is dragged again
                    mTouchState = TOUCH_STATE_X;
                    mTouchView.onSwipe(ev);
                    return true;
                }
                // List positions count headers, while child indexes start at the first visible
                // row, hence the subtraction.
                View view = getChildAt(mTouchPosition - getFirstVisiblePosition());
                // The down is consumed without reaching the ListView, so this touch closes the
                // open row and presses nothing.
                if (mTouchView != null && mTouchView.isOpen()) {
                    // a touch elsewhere only closes the open row
                    mTouchView.smoothCloseMenu();
                    mTouchView = null;
                    return true;
                }
                // Headers, footers and any child that is not a SwipeMenuLayout give null and
                // cannot be swiped.
                mTouchView = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
                if (mTouchView != null) {
                    mTouchView.onSwipe(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Distances are from the down point, not from the previous move.
                float dy = Math.abs(ev.getY() - mDownY);
                float dx = Math.abs(ev.getX() - mDownX);
                // Once horizontal, every move is the row's; the list only sees a cancel so it
                // neither scrolls nor keeps a press.
                if (mTouchState == TOUCH_STATE_X) {
                    if (mTouchView != null) {
                        mTouchView.onSwipe(ev);
                    }
                    // no item press while swiping
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                } else if (mTouchState == TOUCH_STATE_NONE) {
                    // Vertical wins when checked first: a move past both thresholds at once
                    // becomes list scrolling, and the state then stays vertical for the rest of
                    // the gesture.
                    if (dy > maxY) {
                        mTouchState = TOUCH_STATE_Y;
                    } else if (dx > maxX && mTouchView != null) {
                        mTouchState = TOUCH_STATE_X;
                        if (mOnSwipeListener != null) {
                            mOnSwipeListener.onSwipeStart(mTouchPosition);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTouchState == TOUCH_STATE_X) {
                    if (mTouchView != null) {
                        mTouchView.onSwipe(ev);
                        // A row that snapped shut is forgotten; one that opened stays as the
                        // remembered row for the next down.
                        if (!mTouchView.isOpen()) {
                            mTouchView = null;
                        }
                    }
                    // Also called after re-dragging an open row, which never got an onSwipeStart.
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(mTouchPosition);
                    }
                    // The position is kept only while a row is open, for the comparison at the
                    // next down.
                    if (mTouchView == null) {
                        mTouchPosition = -1;
                    }
                    // The list gets a cancel, so lifting the finger after a swipe is not taken as
                    // a click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
                break;
        }
        // Vertical, undecided and non-swipe gestures get normal ListView handling.
        return super.onTouchEvent(ev);
    }

    /** Wraps the caller's adapter: each row becomes a SwipeMenuLayout with its menu. */
    private class SwipeMenuAdapter implements WrapperListAdapter, SwipeMenuLayout.OnMenuItemClick {
        private ListAdapter mAdapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is always a layout made here; the wrapped adapter is offered its own
            // content view back to reuse.
            SwipeMenuLayout layout = (SwipeMenuLayout) convertView;
            View content = mAdapter.getView(position,
                    layout == null ? null : layout.getContentView(), parent);
            // A new layout, with a menu freshly built by the creator, is made when none was
            // recycled or when the wrapped adapter returned a different view than the one offered.
            if (layout == null || content != layout.getContentView()) {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                layout = new SwipeMenuLayout(content, menu, this);
            } else if (layout.getPosition() != position) {
                // a recycled row comes back closed
                layout.closeMenu();
            }
            // Stored on every bind; clicks report it and the next bind compares against it.
            layout.setPosition(position);
            return layout;
        }

        @Override
        public void onItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
            // When both listeners are set only this one is called, and the row stays open unless
            // it closes it.
            if (mOnMenuItemClickListener2 != null) {
                // this listener closes the row itself
                mOnMenuItemClickListener2.onMenuItemClick(layout.getPosition(), menu, layout, index);
                return;
            }
            if (mOnMenuItemClickListener != null) {
                mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), menu, index);
            }
            // The row closes after the first listener, and also when no listener is set at all.
            layout.smoothCloseMenu();
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        /**
         * From here on every call goes straight to the wrapped adapter, so counts, ids and view
         * types are the caller's, and the list recycles layouts by the caller's view types.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    /**
     * position is the one the row was last bound with in getView.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /** Also gets the row, so the listener can close it (smoothCloseMenu) when it wants. */
    public interface OnMenuItemClickListener2 {
        void onMenuItemClick(int position, SwipeMenu menu, SwipeMenuLayout mTouchView, int index);
    }

    /**
     * onSwipeStart fires when a move crosses the sideways threshold; onSwipeEnd fires on the
     * release of any horizontal gesture.
     */
    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }
}
