/*
 * A callback carrying one Object value, kept in ListenerManager's callSwichLive slot.
 */
package com.zenvalia.app.callback;

public interface CallSwichLive {
    //切换直播qn
    void callSwichLive(Object qn);
}
