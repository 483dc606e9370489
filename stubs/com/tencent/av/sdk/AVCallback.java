// Stand-in for the Tencent live-video SDK: the outcome of starting the AV context (result 0 = success).
package com.tencent.av.sdk;

public interface AVCallback {
    void onComplete(int result, String errMsg);
}
