/*
 * One row of the chat list: who sent it, the message text, the kind of row as a type code, and an
 * optional gift image. Mutable bean with no logic.
 */
package com.zenvalia.uhutilvb.presenters.model;

/**
 * 聊天列表的一行. type: 0 文字, 1 进入/提示, 3 礼物/关注, 4 分享, 5 主播离开/回来.
 */
public class ChatEntity {
    private String senderName;
    private String context;
    /**
     * Row kind, using the codes in the class comment; a value outside those codes has no meaning
     * given here.
     */
    private int type;
    private String sendId;
    /**
     * Left null for rows without a gift image.
     */
    private String giftUrl;

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    /** 消息内容 */
    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    /** 礼物图片, null 时不显示 */
    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }
}
