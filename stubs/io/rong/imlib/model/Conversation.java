// Stand-in for the RongCloud IM SDK: a conversation (its kind, the other side, unread count, latest message) and its enums.
package io.rong.imlib.model;

import java.util.Locale;

public class Conversation {
    private final ConversationType conversationType;
    private final String targetId;
    private int unreadMessageCount;
    private Message latestMessage;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public Message getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(Message latestMessage) {
        this.latestMessage = latestMessage;
    }

    public enum ConversationType {
        NONE,
        PRIVATE,
        DISCUSSION,
        GROUP,
        CUSTOMER_SERVICE,
        SYSTEM,
        APP_PUBLIC_SERVICE,
        PUBLIC_SERVICE;

        /** Lower-case name, as it stands in a conversation URI ("rong://pkg/conversation/private?..."). */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB,
        NOTIFY
    }
}
