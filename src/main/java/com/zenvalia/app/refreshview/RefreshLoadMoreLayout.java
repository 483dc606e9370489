/*
 * Adds pull-to-refresh and pull-to-load-more around the single child of a vertical LinearLayout. A
 * header above and a footer below start at height 0; a drag toward an end the content cannot
 * scroll past grows one of them, and a release beyond triggerHeight sets refreshing or loadingMore
 * and calls the CallBack, while a shorter one animates back to 0. The flags refreshing,
 * loadingMore and pulling are shared by the touch handlers, the scroll listener and onload(), and
 * nothing starts before init(Config), since every start check needs a config.
 */
package com.zenvalia.app.refreshview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvalia.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Wraps one scrolling child (a RecyclerView in the layouts). Pulling the child down at its top
 * refreshes, pulling it up at its end (or scrolling a RecyclerView to its end) loads more; both go
 * to the CallBack given in init(). onload() ends either.
 */
public class RefreshLoadMoreLayout extends LinearLayout {
    /**
     * SharedPreferences file holding each screen's last finished refresh, as epoch milliseconds
     * under Config.timeKey.
     */
    private static final String SP_NAME = "RefreshLoadMoreLayout";
    // the finger moves this much farther than the header grows
    private static final float RESISTANCE = 2f;

    private Config config;
    private View contentView;
    private View headerView;
    private TextView headerHint;
    private TextView headerTime;
    private ProgressBar headerProgress;
    private View footerView;
    private TextView footerHint;
    private ProgressBar footerProgress;
    private int triggerHeight;
    private int touchSlop;

    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    /**
     * Y of the last handled move, so each move grows the header or footer by its own distance
     * only.
     */
    private float lastY;
    // 1 pulling the header, -1 pulling the footer, 0 none
    private int pulling;

    public RefreshLoadMoreLayout(Context context) {
        super(context);
        initView(context);
    }

    public RefreshLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Header and footer are only inflated here; onFinishInflate adds them after the XML children
     * exist, so the content is found first.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp in pixels, e.g. 180 px at density 3; a pull must pass it, and a running task holds
        // the header or footer at it.
        triggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.refreshloadmorelayout_header, this, false);
        headerHint = (TextView) headerView.findViewById(R.id.refreshloadmorelayout_header_hint);
        headerTime = (TextView) headerView.findViewById(R.id.refreshloadmorelayout_header_time);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.refreshloadmorelayout_header_progress);
        footerView = inflater.inflate(R.layout.refreshloadmorelayout_footer, this, false);
        footerHint = (TextView) footerView.findViewById(R.id.refreshloadmorelayout_footer_hint);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.refreshloadmorelayout_footer_progress);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first XML child is the content. Without one contentView stays null,
        // contentAtTop and contentAtEnd report true, and pulls start anywhere.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
            // the content takes the room left between header and footer
            LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
            lp.height = 0;
            lp.weight = 1;
            contentView.setLayoutParams(lp);
        }
        // Index 0 puts the header before the content; the footer goes last. Height 0 hides both
        // until pulled.
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void init(Config config) {
        this.config = config;
        // Must follow inflation, since the listener is attached only when the child found in
        // onFinishInflate is a RecyclerView.
        if (contentView instanceof RecyclerView) {
            // reaching the end of the list loads more by itself
            ((RecyclerView) contentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // dy > 0 scrolls toward the list's end, and canScrollVertically(1) false means
                    // the end is reached; repeated events while loading are stopped inside
                    // startLoadMore.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    /** Ends the refresh and the load-more in progress. */
    public void onload() {
        // With multiTask both tasks may be running and both end here. The time is stored only when
        // a refresh really ended; the header shows it on the next pull.
        if (refreshing) {
            refreshing = false;
            if (config != null && config.timeKey != null) {
                getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                        .putLong(config.timeKey, System.currentTimeMillis()).apply();
            }
            animateHeight(headerView, 0);
        }
        if (loadingMore) {
            loadingMore = false;
            animateHeight(footerView, 0);
        }
    }

    private boolean canStartRefresh() {
        // Without multiTask the two tasks exclude each other: while loadingMore is true a downward
        // pull cannot start a refresh.
        return config != null && config.canRefresh && !refreshing
                && (config.multiTask || !loadingMore);
    }

    private boolean canStartLoadMore() {
        return config != null && config.canLoadMore && !loadingMore
                && (config.multiTask || !refreshing);
    }

    private boolean contentAtTop() {
        return contentView == null || !contentView.canScrollVertically(-1);
    }

    private boolean contentAtEnd() {
        return contentView == null || !contentView.canScrollVertically(1);
    }

    private void startRefresh() {
        // No guard here: it is only reached on a release with pulling == 1, which checkPullStart
        // sets only after canStartRefresh passed. The header animates to triggerHeight and stays
        // until onload().
        refreshing = true;
        headerHint.setText("正在刷新...");
        headerProgress.setVisibility(VISIBLE);
        animateHeight(headerView, triggerHeight);
        config.callBack.onRefresh();
    }

    private void startLoadMore() {
        // Guarded because the scroll listener calls this on every scroll at the list's end, not
        // only after a checked pull.
        if (!canStartLoadMore()) return;
        loadingMore = true;
        footerHint.setText("正在加载...");
        footerProgress.setVisibility(VISIBLE);
        animateHeight(footerView, triggerHeight);
        config.callBack.onLoadMore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down is recorded but never intercepted, so the child still gets taps and scrolls; once
        // a move makes checkPullStart return true, the rest of the gesture goes to onTouchEvent.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                return checkPullStart(ev);
        }
        return false;
    }

    /** Starts pulling once the finger has moved far enough towards a free end. */
    private boolean checkPullStart(MotionEvent ev) {
        // dy is taken from downY, not lastY, so small moves add up: with touchSlop 24, a finger 30
        // px below its start while the list is at its top sets pulling to 1.
        float dy = ev.getY() - downY;
        if (dy > touchSlop && canStartRefresh() && contentAtTop()) {
            pulling = 1;
        } else if (dy < -touchSlop && canStartLoadMore() && contentAtEnd()) {
            pulling = -1;
        }
        if (pulling != 0) {
            // Resetting lastY keeps the slop distance out of the header's growth.
            lastY = ev.getY();
            showPullHints();
            return true;
        }
        return false;
    }

    private void showPullHints() {
        if (pulling == 1) {
            headerHint.setText("下拉刷新");
            headerProgress.setVisibility(INVISIBLE);
            // 0 when no timeKey was set or no refresh has finished yet; the time line is then
            // hidden.
            long last = config.timeKey == null ? 0 : getContext()
                    .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(config.timeKey, 0);
            headerTime.setVisibility(last > 0 ? VISIBLE : GONE);
            if (last > 0) {
                headerTime.setText("上次更新: " + new SimpleDateFormat(config.timeFormat,
                        Locale.getDefault()).format(new Date(last)));
            }
        } else {
            footerHint.setText("上拉加载更多");
            footerProgress.setVisibility(GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // pulling is 0 here when no child took the gesture; returning true for the down keeps the
        // rest of it coming here.
        if (pulling == 0) {
            // touches no child took (e.g. an empty list) still pull
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downY = lastY = ev.getY();
                return true;
            }
            // Other events, and moves still within the slop, are consumed without effect.
            if (ev.getAction() != MotionEvent.ACTION_MOVE || !checkPullStart(ev)) {
                return true;
            }
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A 40 px move changes the height by 20 px; the int cast drops each move's
                // fraction.
                float dy = (ev.getY() - lastY) / RESISTANCE;
                lastY = ev.getY();
                if (pulling == 1) {
                    int h = Math.max(0, getHeight(headerView) + (int) dy);
                    setHeight(headerView, h);
                    headerHint.setText(h > triggerHeight ? "松开刷新" : "下拉刷新");
                } else {
                    // An upward move gives a negative dy, so it is subtracted to grow the footer.
                    int h = Math.max(0, getHeight(footerView) - (int) dy);
                    setHeight(footerView, h);
                    footerHint.setText(h > triggerHeight ? "松开加载更多" : "上拉加载更多");
                }
                return true;
            // Cancel counts as a release: with triggerHeight 180 a header pulled to 200 starts the
            // refresh, one at 150 springs back.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling == 1) {
                    if (getHeight(headerView) > triggerHeight) {
                        startRefresh();
                    } else {
                        animateHeight(headerView, 0);
                    }
                } else {
                    if (getHeight(footerView) > triggerHeight) {
                        startLoadMore();
                    } else {
                        animateHeight(footerView, 0);
                    }
                }
                pulling = 0;
                return true;
        }
        return true;
    }

    private static int getHeight(View v) {
        // Heights live in the layout params that setHeight writes; the measured height lags until
        // the next layout.
        return v.getLayoutParams().height;
    }

    private static void setHeight(View v, int height) {
        LayoutParams lp = (LayoutParams) v.getLayoutParams();
        lp.height = height;
        v.setLayoutParams(lp);
    }

    private static void animateHeight(final View v, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(getHeight(v), to);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight(v, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /** Implemented by the screen that owns the layout. */
    public interface CallBack {
        void onRefresh();

        void onLoadMore();
    }

    /** Settings given to init(), chained from new Config(callBack). */
    public static class Config {
        private CallBack callBack;
        /**
         * Both default to false, so a Config that does not enable them allows neither task.
         */
        private boolean canRefresh;
        private boolean canLoadMore;
        private boolean multiTask;
        private String timeKey;
        private String timeFormat;

        public Config(CallBack callBack) {
            this.callBack = callBack;
        }

        public Config canRefresh(boolean canRefresh) {
            this.canRefresh = canRefresh;
            return this;
        }

        public Config canLoadMore(boolean canLoadMore) {
            this.canLoadMore = canLoadMore;
            return this;
        }

        /** The header shows when the given screen last refreshed, in the given date format. */
        public Config showLastRefreshTime(Class<?> clazz, String format) {
            // The class name is the key, so layouts on screens of the same class share one stored
            // time.
            this.timeKey = clazz.getName();
            this.timeFormat = format;
            return this;
        }

        /** Lets a refresh and a load-more run at the same time. */
        public Config multiTask() {
            this.multiTask = true;
            return this;
        }
    }
}
