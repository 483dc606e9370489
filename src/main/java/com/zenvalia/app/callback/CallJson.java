/*
 * A callback that receives a single value typed only as Object, which receivers must cast.
 */
package com.zenvalia.app.callback;

/**
 * 点击结果
 *
 */
public interface CallJson {
    void callJson(Object json);
}
