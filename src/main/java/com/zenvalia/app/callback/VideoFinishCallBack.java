/*
 * A callback that receives one url string, held by ListenerManager as videoFinishCallBack.
 */
package com.zenvalia.app.callback;

public interface VideoFinishCallBack {

    /***
     * 显示分享对话框
     */
    void execute(String url);
}
