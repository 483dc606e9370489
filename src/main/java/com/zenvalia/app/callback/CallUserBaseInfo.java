/*
 * A callback that delivers a uid together with image and name strings, held by ListenerManager as
 * baseInfo.
 */
package com.zenvalia.app.callback;

public interface CallUserBaseInfo {
    /**
     * 用户头像与名称
     *
     * @param uid
     */
    void callJson(String uid, String img, String name);
}
