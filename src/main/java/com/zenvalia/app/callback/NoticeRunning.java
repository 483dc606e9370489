package com.zenvalia.app.callback;

/**
 * Each call reports the running distance as a single float.
 */
public interface NoticeRunning {
    /**
     * 跑步数据结果
     *
     * @param distance
     */
    void result(float distance);
}
