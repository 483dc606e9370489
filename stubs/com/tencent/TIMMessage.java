// Stand-in for the Tencent IM SDK (live video): a message of elements.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    private String sender;
    private TIMConversation conversation;
    private long timestamp;

    /** 0 when added. */
    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i < elems.size() ? elems.get(i) : null;
    }

    public long getElementCount() {
        return elems.size();
    }

    public String getSender() {
        return sender;
    }

    /** Every message here is sent from this process, by the logged-in user. */
    public boolean isSelf() {
        return true;
    }

    /** Null: no profile is known (callers fall back to the sender id). */
    public TIMUserProfile getSenderProfile() {
        return null;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    /** Seconds since the epoch, when it was sent. */
    public long timestamp() {
        return timestamp;
    }

    void sent(String sender, TIMConversation conversation) {
        this.sender = sender;
        this.conversation = conversation;
        this.timestamp = System.currentTimeMillis() / 1000;
    }
}
