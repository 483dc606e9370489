/*
 * A no-argument callback; ListenerManager keeps a single one in its refreshAchievement slot.
 */
package com.zenvalia.app.callback;

public interface VideoFinishRefreshAchievement {
    void refreshAchievement();
}
