package com.zenvalia.app.slingdingrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holder of a refreshable view (getRefreshableView) that can be pulled down to refresh and up to
 * load more; the subclass does the pulling for its kind of view. A pull that goes far enough
 * calls the OnRefreshListener2 and shows the loading row until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {
    private T mRefreshableView;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Makes the view that is pulled (a ListView for PullToRefreshListView). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Shows the loading row at the top (fromStart) or at the end. */
    protected abstract void onRefreshing(boolean fromStart);

    /** Hides the loading rows again. */
    protected abstract void onReset();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    /** Called by the subclass when a pull was released far enough. */
    protected final void startRefreshing(boolean fromStart) {
        if (mRefreshing) return;
        mRefreshing = true;
        onRefreshing(fromStart);
        if (mOnRefreshListener != null) {
            if (fromStart) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    /** Ends the refresh or load-more in progress. */
    public final void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            onReset();
        }
    }

    /** Told when the view is pulled down (refresh) or up (more). */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }
}
