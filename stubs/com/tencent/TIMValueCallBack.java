// Stand-in for the Tencent IM SDK (live video): the outcome of a call with a value.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
