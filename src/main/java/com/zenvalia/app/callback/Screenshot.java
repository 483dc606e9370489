/*
 * A callback that takes one int argument, held in ListenerManager's screenshot slot.
 */
package com.zenvalia.app.callback;

public interface Screenshot {
    /**
     * 点击出现分享与删除页面Dialog
     *
     * @param prich
     */
    void execution(int prich);
}
