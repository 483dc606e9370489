package com.zenvalia.app.callback;

/**
 * Both rank and user are passed as ints.
 */
public interface OnDataChange {

    /***
     * 选着item数据改变
     *
     * @param order 用户排名
     * @param user 用户
     */
    void callChange(int order, int user);
}
