/*
 * Mutable bean for one room member: user id, display name, avatar, certification name, and whether
 * they are in video chat. No logic.
 */
package com.zenvalia.uhutilvb.presenters.model;

/**
 * 直播间成员
 */
public class MemberInfo {
    private String userId;
    private String userName;
    private String avatar;
    /**
     * Compared as text: the not-certified value in the getter comment is the string "0", not a
     * number.
     */
    private String certificationName;
    /**
     * Starts false, so a new member counts as not in video chat until setIsOnVideoChat(true).
     */
    private boolean isOnVideoChat = false;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /** "0" 未认证 */
    public String getCertificationName() {
        return certificationName;
    }

    public void setCertificationName(String certificationName) {
        this.certificationName = certificationName;
    }

    /** 是否在连麦 */
    public void setIsOnVideoChat(boolean isOnVideoChat) {
        this.isOnVideoChat = isOnVideoChat;
    }
}
