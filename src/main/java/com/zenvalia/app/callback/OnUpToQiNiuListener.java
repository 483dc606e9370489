/*
 * An upload callback: progress arrives as a string, success as an image string, and failure as an
 * int.
 */
package com.zenvalia.app.callback;

/***
 * 上传到七牛的回调
 *
 */
public interface OnUpToQiNiuListener {
    void getProgress(String upProgress);

    void onUpSuc(String img);

    void onUpFaild(int upFailNum);
}
