/*
 * A callback that takes a position, a boolean state and a uid, held privately by ListenerManager.
 */
package com.zenvalia.app.callback;

public interface LiveRankUserGuanzhuListener {

    /**
     * 点击关注按钮
     * state=true 关注
     */
    void guanzhuClick(int posi,boolean state, String uid);
}
