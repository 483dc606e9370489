// Stand-in for the Tencent IM SDK (live video): the outcome of a call without a value.
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
