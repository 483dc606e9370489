// Stand-in for the Tencent IM SDK (live video): a user's profile; nothing here knows one, so messages carry none.
package com.tencent;

public class TIMUserProfile {
    private String identifier;
    private String nickName;
    private String faceUrl;

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
