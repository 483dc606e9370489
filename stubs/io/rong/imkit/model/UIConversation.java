// Stand-in for the RongCloud IM SDK: one row of the conversation list.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

/**
 * Snapshots a Conversation's type, target, latest content and unread count when built; only the
 * unread count can change afterwards.
 */
public class UIConversation {
    private final Conversation.ConversationType conversationType;
    private final String targetId;
    private final String title;
    private final MessageContent messageContent;
    private int unReadMessageCount;

    public UIConversation(Conversation conversation, String title) {
        this.conversationType = conversation.getConversationType();
        this.targetId = conversation.getTargetId();
        this.title = title;
        this.messageContent = conversation.getLatestMessage() == null ? null
                : conversation.getLatestMessage().getContent();
        this.unReadMessageCount = conversation.getUnreadMessageCount();
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public String getUIConversationTitle() {
        return title;
    }

    /** The latest message's content. */
    public MessageContent getMessageContent() {
        return messageContent;
    }

    public int getUnReadMessageCount() {
        return unReadMessageCount;
    }

    public void setUnReadMessageCount(int count) {
        unReadMessageCount = count;
    }
}
