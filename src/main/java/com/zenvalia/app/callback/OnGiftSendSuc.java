package com.zenvalia.app.callback;

/**
 * Held in ListenerManager.callLeft. count is the gifts left after sending.
 */
public interface OnGiftSendSuc {
    /***
     *  发送礼物成功回调
     *
     * @param count 剩余禮物
     */
    void callLeftPrise(int count);
}
