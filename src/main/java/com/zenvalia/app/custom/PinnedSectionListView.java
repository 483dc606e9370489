/*
 * The list registers itself as its own scroll listener and keeps any listener the caller sets so
 * it can pass events on. The head view is added at construction and the footer on the first
 * setAdapter. startLoadMore sets a loading flag, shows the progress bar and calls onLoadMore. The
 * caller must then call stopLoadMore when the page arrives, or no later load can start.
 */
package com.zenvalia.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvalia.app.R;

/**
 * A person's moments list: its own profile head (frienddynamichead) is the first row, position 0,
 * and a "more" row at the end loads the next page through the XListView listener when it is
 * reached or tapped.
 */
public class PinnedSectionListView extends ListView implements AbsListView.OnScrollListener {
    private View headView;
    private View footerView;
    private TextView footerHint;
    private ProgressBar footerProgress;
    private boolean footerAdded;
    private boolean loading;
    private XListView.IXListViewListener listViewListener;
    private OnScrollListener scrollListener;

    public PinnedSectionListView(Context context) {
        super(context);
        init(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // This calls super because the override below only stores the caller's listener and never
        // registers anything with ListView.
        super.setOnScrollListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);
        headView = inflater.inflate(R.layout.frienddynamichead, this, false);
        // The header goes in here, before any adapter exists, so it is always position 0.
        addHeaderView(headView);
        footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
        footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
        footerHint.setText("查看更多");
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    public View getHeadView() {
        return headView;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            footerAdded = true;
            // The flag adds the footer only once, even if setAdapter is called again. Passing
            // false makes the footer unselectable as a list item, so taps on it reach only its own
            // click listener.
            addFooterView(footerView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(XListView.IXListViewListener listener) {
        listViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    private void startLoadMore() {
        // The flag stops a tap and a scroll stop from both requesting the same page.
        if (loading) return;
        loading = true;
        footerHint.setVisibility(INVISIBLE);
        footerProgress.setVisibility(VISIBLE);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    public void stopLoadMore() {
        // This re-arms loading, so it must follow each onLoadMore, including a failed one.
        loading = false;
        footerHint.setVisibility(VISIBLE);
        footerProgress.setVisibility(INVISIBLE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // the end was reached by scrolling: load the next page
        if (scrollState == SCROLL_STATE_IDLE && footerAdded
                && getLastVisiblePosition() == getCount() - 1) {
            // getCount includes the header and footer, so the last position is the footer row.
            // With an empty adapter the count is 2, and a load fires as soon as the footer is on
            // screen when scrolling stops.
            startLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
