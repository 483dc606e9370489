// Stand-in for the Tencent IM SDK (live video): told when the login ends from outside (never, here).
package com.tencent;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
