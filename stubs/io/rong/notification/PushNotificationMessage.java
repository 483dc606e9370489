// Stand-in for the RongCloud IM SDK: a push notice for an app that is not connected (no push service here, so none arrives).
package io.rong.notification;

public class PushNotificationMessage {
    private String senderId;
    private String targetUserName;
    private String pushContent;
    private String pushData;

    public String getSenderId() {
        return senderId;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getPushData() {
        return pushData;
    }
}
