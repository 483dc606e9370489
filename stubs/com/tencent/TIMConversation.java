// Stand-in for the Tencent IM SDK (live video): a room or a person to send to. Sending succeeds at once and the
// message reaches the other members' message listeners in this process (in-process only; nothing leaves the device).
package com.tencent;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callback) {
        final TIMManager m = TIMManager.getInstance();
        if (m.getLoginUser() == null) {
            m.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(6014, "not logged in");
                }
            });
            return;
        }
        msg.sent(m.getLoginUser(), this);
        m.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(msg);
            }
        });
        m.deliver(msg);
    }

    /** Nothing is counted as unread here. */
    public void setReadMessage(TIMMessage msg) {
    }
}
