// Stand-in for the Tencent IM SDK (live video): login always succeeds (callbacks on the main thread); a message sent
// in a conversation reaches the listeners that other members added here (a room in this process); no server is involved.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    /** Each listener with the member logged in when it was added. */
    private final Map<TIMMessageListener, String> listeners = new ConcurrentHashMap<>();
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
        if (loginUser != null) {
            listeners.put(listener, loginUser);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /** To the other members: everyone in a group, the peer in a C2C conversation; never back to the sender. */
    void deliver(TIMMessage msg) {
        TIMConversation c = msg.getConversation();
        for (final Map.Entry<TIMMessageListener, String> e : listeners.entrySet()) {
            String member = e.getValue();
            if (member.equals(msg.getSender()) || c.getType() == TIMConversationType.C2C && !member.equals(c.getPeer())) {
                continue;
            }
            final List<TIMMessage> list = Collections.singletonList(msg.received());
            post(new Runnable() {
                @Override
                public void run() {
                    // removed meanwhile: it no longer hears
                    if (listeners.containsKey(e.getKey())) {
                        e.getKey().onNewMessages(list);
                    }
                }
            });
        }
    }

    void post(Runnable r) {
        main.post(r);
    }
}
