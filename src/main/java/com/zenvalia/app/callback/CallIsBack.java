package com.zenvalia.app.callback;

/**
 * Held in ListenerManager.callIsBack; setting it replaces the previous listener.
 */
public interface CallIsBack {
    /***
     *  在顶部的当前类回调改变图标静音
     *
     * @param ss
     */
    void callIsBack(boolean ss);
}
