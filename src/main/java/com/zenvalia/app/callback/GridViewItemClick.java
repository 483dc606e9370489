package com.zenvalia.app.callback;

/**
 * Held in ListenerManager.itemClick. obj carries whatever data the caller attaches.
 */
public interface GridViewItemClick {
    /**
     * 点击地理位置显示跑步的地理分布
     *
     * @param position
     *            当前index
     * @param obj
     *            附带数据
     */
    void onGridItemClick(int position, Object obj);
}
