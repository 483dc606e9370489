/*
 * A callback that reports a clicked item by its integer position alone.
 */
package com.zenvalia.app.callback;

/***
 * 条目点击回调
 *
 */
public interface ItemClick {
    void callItemClick(int position);
}
