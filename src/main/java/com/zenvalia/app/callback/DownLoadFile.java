package com.zenvalia.app.callback;

/**
 * status is a long, but only 1, 2 and 3 are documented.
 */
public interface DownLoadFile {
    /***
     * 下载文件状态
     *
     * @param status
     *            1-失败，2-成功，3-正在下载
     */
    public void status(long status);
}
