package com.zenvalia.app.callback;

/**
 * Two taps from a recycler adapter item: reply and like.
 */
public interface On_Click {
    /**
     * recycler adapter 单击回调
     */
    void onPageReply();

    /**
     * recycler adapter 点击赞
     */
    void onPageZan();
}
