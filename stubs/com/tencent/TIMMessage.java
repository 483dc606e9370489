// Stand-in for the Tencent IM SDK (live video): a message of elements.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    private String sender;
    private TIMConversation conversation;
    private long timestamp;
    private boolean self;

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

    /** True for the sender's own message, false for the copy another member receives. */
    public boolean isSelf() {
        return self;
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
        this.self = true;
    }

    /** The copy a receiver gets. */
    TIMMessage received() {
        TIMMessage m = new TIMMessage();
        m.elems.addAll(elems);
        m.sender = sender;
        m.conversation = conversation;
        m.timestamp = timestamp;
        return m;
    }
}
