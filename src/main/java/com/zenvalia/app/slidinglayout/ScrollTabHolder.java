/*
 * Callbacks through which the page lists and the host fragment exchange scroll positions for the
 * shared header.
 */
package com.zenvalia.app.slidinglayout;

import android.widget.AbsListView;

public interface ScrollTabHolder {
    void adjustScroll(int scrollHeight);
    void onHeaderScroll(boolean isRefreashing, int y, int pagerPosition);
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount, int pagePosition);
}
