// Stand-in for the Tencent IM SDK (live video): login always succeeds (callbacks on the main thread), messages
// sent in a conversation reach the listeners added here; no server is involved.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private TIMUserStatusListener userStatusListener;
    private volatile String loginUser;

    public static TIMManager getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public void disableBeaconReport() {
    }

    public void setLogLevel(TIMLogLevel level) {
    }

    /** Kept; nothing here forces a logout or expires a signature. */
    public void setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
    }

    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack callback) {
        loginUser = user.getIdentifier();
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public void logout(final TIMCallBack callback) {
        loginUser = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** The identifier logged in, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    void deliver(TIMMessage msg) {
        final List<TIMMessage> list = Collections.singletonList(msg);
        for (final TIMMessageListener l : new ArrayList<>(listeners)) {
            post(new Runnable() {
                @Override
                public void run() {
                    // removed meanwhile: it no longer hears
                    if (listeners.contains(l)) {
                        l.onNewMessages(list);
                    }
                }
            });
        }
    }

    void post(Runnable r) {
        main.post(r);
    }
}
