/*
 * A callback that delivers one uid string, held in ListenerManager's callUid slot.
 */
package com.zenvalia.app.callback;

public interface CallUid {
    void callUid(String uid);
}
