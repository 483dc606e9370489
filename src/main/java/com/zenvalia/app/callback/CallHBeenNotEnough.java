/*
 * A single-method callback that passes one Object; ListenerManager stores one such listener.
 */
package com.zenvalia.app.callback;

public interface CallHBeenNotEnough {
    void callHBeenNotEnough(Object obj);
}
