/*
 * It has the same onShareSuc method as ShowWatchPage but is kept as a separate type and slot.
 */
package com.zenvalia.app.callback;

public interface ShowYohaPage {
    void onShareSuc();
}
