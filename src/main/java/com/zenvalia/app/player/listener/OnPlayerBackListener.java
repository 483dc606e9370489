/*
 * Callback with a single no-argument method for the player's back action.
 */
package com.zenvalia.app.player.listener;

public interface OnPlayerBackListener {
    void onPlayerBack();
}
