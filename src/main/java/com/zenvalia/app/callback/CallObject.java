package com.zenvalia.app.callback;

/**
 * Generic single-object callback. Receivers must cast obj to what they expect.
 */
public interface CallObject {

    /**
     * 回调对象
     *
     * @param obj
     */
    void callObject(Object obj);
}
