package com.zenvalia.app.callback;

/**
 * Held in ListenerManager.netWork. state only takes -1, 0 or 1.
 */
public interface NetWork {

    /***
     *
     * @param state -1:表示没有网络 1：表示wifi网络  0：mobile网络
     */
    void getNetWork( int state);
}
