/*
 * Turns a ListView into a list whose top header grows when dragged down and whose bottom footer
 * lifts when dragged up; each fires a callback on release. onTouchEvent turns every finger move
 * into a header height or a footer bottom margin, and on release decides whether to start a
 * refresh or a load. It then hands the snap-back to a Scroller, and computeScroll replays that
 * animation frame by frame into the same height or margin. Header and footer each switch hint text
 * and progress bar through NORMAL, READY and LOADING. The view is its own scroll listener so it
 * can track the row count.
 */
package com.zenvalia.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.zenvalia.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with pull-down refresh and pull-up "load more". The header is always the first row
 * (position 0), so item positions start at 1. The footer is added with the adapter.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Shared by header and footer: NORMAL shows the pull hint, READY the release hint once the
     * pull passes its threshold, and LOADING the progress bar.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    /**
     * Tells computeScroll which view the running Scroller animation drives; kept in mScrollBack.
     */
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;
    /**
     * Snap-back length in milliseconds, passed to Scroller.startScroll.
     */
    private static final int SCROLL_DURATION = 400;
    // footer pulled further than this (px) loads more on release
    private static final int PULL_LOAD_MORE_DELTA = 50;
    // the finger moves this much farther than the header grows
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Raw screen Y of the previous touch event; -1 means no gesture is tracked, so the next event
     * only seeds it instead of producing a jump.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    /**
     * Set just before each startScroll so computeScroll knows whether the current Y is a header
     * height or a footer margin.
     */
    private int mScrollBack;
    /**
     * The caller's listener; this view's own listener occupies the list's slot, so events reach
     * this one by forwarding.
     */
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;
    /**
     * Adapter row count including header and footer, refreshed in onScroll; the last visible
     * position equals this minus one when the bottom is reached.
     */
    private int mTotalItemCount;

    // header
    private LinearLayout mHeaderView;
    /**
     * Hidden while pull refresh is off; the header row itself stays in the list and still
     * stretches.
     */
    private View mHeaderViewContent;
    private TextView mHeaderHintView;
    private TextView mHeaderTimeView;
    private ProgressBar mHeaderProgress;
    /**
     * Pull height that arms a refresh, and the height the header rests at while refreshing: 60dp,
     * e.g. 180 px at density 3.
     */
    private int mHeaderViewHeight;
    /**
     * Starts NORMAL, so the first setHeaderState(STATE_NORMAL) returns early.
     */
    private int mHeaderState = STATE_NORMAL;
    private boolean mEnablePullRefresh = true;
    /**
     * True from startRefresh until stopRefresh; while set, the header state is frozen at LOADING
     * and the header settles open instead of closing.
     */
    private boolean mPullRefreshing = false;

    // footer
    private LinearLayout mFooterView;
    /**
     * Its bottom margin is the footer pull distance; GONE while load-more is off.
     */
    private View mFooterContent;
    private TextView mFooterHintView;
    private ProgressBar mFooterProgress;
    /**
     * Defaults to false, so load-more stays off until setPullLoadEnable(true).
     */
    private boolean mEnablePullLoad;
    /**
     * True from startLoadMore until stopLoadMore; blocks a second onLoadMore and freezes the
     * footer state.
     */
    private boolean mPullLoading;
    /**
     * Set once the footer row is added; the bottom check in onTouchEvent needs it, so no footer
     * pull happens before setAdapter.
     */
    private boolean mIsFooterReady = false;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // Goes through super because the override below only stores a listener; this keeps
        // onScroll updating mTotalItemCount.
        super.setOnScrollListener(this);

        LayoutInflater inflater = LayoutInflater.from(context);
        mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
        mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        mHeaderHintView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHintView.setText("下拉刷新");
        // the header starts closed
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // Converts 60dp to px with the screen density; this is the threshold, not the starting
        // height, which is 0.
        mHeaderViewHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        // Added before any adapter, so the header is row 0.
        addHeaderView(mHeaderView);

        mFooterView = (LinearLayout) inflater.inflate(R.layout.xlistview_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        setFooterState(STATE_NORMAL);
        // no "load more" until the caller enables it
        mFooterContent.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the footer goes in once, as the last row
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            // Guarded by mIsFooterReady, so a later setAdapter does not add a second footer.
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE keeps the layout space, and a pull still opens the header; only the state
        // change and refresh are skipped.
        mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterContent.setVisibility(View.GONE);
            // Drops the tap listener, so tapping the footer no longer loads.
            mFooterView.setOnClickListener(null);
        } else {
            // Clears a load flag left from before, so the footer and a tap can start a new load.
            mPullLoading = false;
            mFooterContent.setVisibility(View.VISIBLE);
            setFooterState(STATE_NORMAL);
            // a tap on the footer loads more too
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /** Ends a refresh: the header closes. */
    public void stopRefresh() {
        if (mPullRefreshing) {
            // The flag is cleared before resetHeaderHeight, so the header animates fully closed
            // instead of stopping at mHeaderViewHeight.
            mPullRefreshing = false;
            resetHeaderHeight();
            setHeaderState(STATE_NORMAL);
        }
    }

    /** Ends a load-more: the footer shows its hint again. */
    public void stopLoadMore() {
        // A no-op when no load runs, so calling it twice is harmless.
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    public void setRefreshTime(String time) {
        mHeaderTimeView.setText(time);
    }

    /** Ends refresh and load-more and stamps the refresh time. */
    public void onLoad() {
        stopRefresh();
        stopLoadMore();
        // Stamps the current time as month-day hour:minute in the device locale.
        setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date()));
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only stores the listener; onScroll and onScrollStateChanged pass events on to it.
        mScrollListener = l;
    }

    private void setHeaderState(int state) {
        // Skips repeated updates, since every move event sets the state again.
        if (state == mHeaderState) return;
        mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        switch (state) {
            case STATE_READY:
                mHeaderHintView.setText("松开刷新数据");
                break;
            case STATE_LOADING:
                mHeaderHintView.setText("正在加载...");
                break;
            default:
                mHeaderHintView.setText("下拉刷新");
                break;
        }
        mHeaderState = state;
    }

    private void setFooterState(int state) {
        // No early return, unlike the header: while LOADING the hint hides and the progress shows;
        // READY gets the release text and anything else the default text.
        mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        mFooterHintView.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        mFooterHintView.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
    }

    private int getVisibleHeight() {
        // The header's layout height is its visible height; 0 means closed.
        return mHeaderView.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        // Clamps at zero: a 10 px header with a -30 delta becomes 0.
        if (height < 0) height = 0;
        LayoutParams lp = (LayoutParams) mHeaderView.getLayoutParams();
        lp.height = height;
        mHeaderView.setLayoutParams(lp);
    }

    private int getFooterBottomMargin() {
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterBottomMargin(int margin) {
        // A negative margin is ignored rather than clamped: margin 5 with delta -20 gives -15, so
        // the margin stays 5.
        if (margin < 0) return;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = margin;
        mFooterContent.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // Adds the already scaled delta: a 90 px finger move gives 90 / 1.8 = 50 more px.
        setVisibleHeight((int) delta + getVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            setHeaderState(getVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the header row pinned at the top while it grows.
        setSelection(0);
    }

    /** Scrolls the header back: closed, or to its full height while refreshing. */
    private void resetHeaderHeight() {
        int height = getVisibleHeight();
        if (height == 0) return;
        // While refreshing, a header at or under full height is left where it is, e.g. 150 px
        // against 180 stays 150.
        if (mPullRefreshing && height <= mHeaderViewHeight) return;
        int finalHeight = 0;
        // While refreshing, a taller header settles at full height: 250 scrolls by -70 to 180.
        // Otherwise the header closes: 120 scrolls by -120 to 0.
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        // The Scroller's Y stands for the header height; computeScroll applies each step through
        // setVisibleHeight.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // Triggers a redraw, which calls computeScroll and starts the frame loop.
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // Margin 30 plus delta 25 gives 55, which is over 50, so the footer shows READY.
        int height = getFooterBottomMargin() + (int) delta;
        if (mEnablePullLoad && !mPullLoading) {
            setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
        }
        setFooterBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = getFooterBottomMargin();
        // Animates only while the footer is lifted, from the margin down to 0.
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startRefresh() {
        // The flag is set before onRefresh, so a listener that calls stopRefresh at once finds it
        // set and closes the header.
        mPullRefreshing = true;
        setHeaderState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Guards against a tap and a pull both starting a load.
        if (mPullLoading) return;
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the start point when no ACTION_DOWN was recorded.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // At the top, the header follows the finger once it is open or when the finger
                // pulls down; an open header also shrinks when the finger moves back up.
                if (getFirstVisiblePosition() == 0
                        && (getVisibleHeight() > 0 || deltaY > 0)) {
                    // at the top: pulling opens the header
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mIsFooterReady && getLastVisiblePosition() == mTotalItemCount - 1
                        && (getFooterBottomMargin() > 0 || deltaY < 0)) {
                    // at the bottom: pulling up lifts the footer
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Reached for any action other than DOWN and MOVE, such as UP or CANCEL; ends the
                // gesture.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0 && getVisibleHeight() > 0) {
                    // Refresh starts only past mHeaderViewHeight; resetHeaderHeight then sees
                    // mPullRefreshing and settles the header open instead of closing it.
                    if (mEnablePullRefresh && !mPullRefreshing
                            && getVisibleHeight() > mHeaderViewHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                } else if (mIsFooterReady && getLastVisiblePosition() == mTotalItemCount - 1) {
                    // Loads when lifted more than 50 px; the margin animates back either way.
                    if (mEnablePullLoad && getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // Every event still reaches the list, so normal scrolling continues.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Returns false once the animation ends; until then postInvalidate requests the next
        // frame.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                setVisibleHeight(mScroller.getCurrY());
            } else {
                setFooterBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // Counts header and footer rows too.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /** Told when the list is pulled to refresh or to load more. */
    public interface IXListViewListener {
        /**
         * Called by startRefresh after the flag is set; end the refresh with stopRefresh or
         * onLoad.
         */
        void onRefresh();

        /**
         * Called at most once per load, until stopLoadMore or onLoad clears the flag.
         */
        void onLoadMore();
    }
}
