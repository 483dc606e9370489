/*
 * A callback that takes a type string and a follow flag, held in ListenerManager's callConcertLive
 * slot.
 */
package com.zenvalia.app.callback;

public interface CallConcertLive {
    void callConcertLive(String type, boolean isFollow);
}
