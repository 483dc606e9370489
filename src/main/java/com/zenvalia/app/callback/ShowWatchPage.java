/*
 * A single no-argument callback, held privately by ListenerManager next to the identically shaped
 * ShowYohaPage.
 */
package com.zenvalia.app.callback;

public interface ShowWatchPage {
    void onShareSuc();
}
