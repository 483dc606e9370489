package com.zenvalia.app.callback;

/**
 * Held in ListenerManager.isPlayPauseListener, one listener at a time.
 */
public interface IsPlayPauseListener {

    /***
     *
     * @param ispause true是停止，false 是播放
     */
    void isPlayPause(boolean ispause);
}
