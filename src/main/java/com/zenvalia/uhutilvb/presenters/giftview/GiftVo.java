/*
 * Mutable holder for one received gift: which gift, its image and price, who sent it, and its
 * combo state. GiftShowManager4 reads giftId, beginTime and userId to match sends of one combo,
 * and the names, images and giftCount to fill a row.
 */
package com.zenvalia.uhutilvb.presenters.giftview;

/**
 * 一次收到的礼物 (gift message 102), as GiftShowManager4 shows it.
 */
public class GiftVo {
    /**
     * Compared with == in GiftShowManager4.sameCombo, together with beginTime and userId.
     */
    private int giftId;
    private String name;
    private int num;
    /**
     * The price is kept as text; nothing here does arithmetic on it.
     */
    private String priceNum;
    /**
     * Passed through Utils.getSpliceURL before it is loaded; sendHeadImg is loaded as it is.
     */
    private String listImg;
    private String sendNickName;
    private String sendHeadImg;
    private String userId;
    /**
     * Shown as "x" followed by this number; a later send of the same combo replaces the whole
     * GiftVo, so a shown row has the latest count.
     */
    private int giftCount;
    private int isHit;
    /**
     * Sends of one combo share this value, which is how separate gift messages are grouped into
     * one row.
     */
    private long beginTime;
    private int popularity;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /** 礼物价值 (哈豆) */
    public String getPriceNum() {
        return priceNum;
    }

    public void setPriceNum(String priceNum) {
        this.priceNum = priceNum;
    }

    public String getListImg() {
        return listImg;
    }

    public void setListImg(String listImg) {
        this.listImg = listImg;
    }

    public String getSendNickName() {
        return sendNickName;
    }

    public void setSendNickName(String sendNickName) {
        this.sendNickName = sendNickName;
    }

    public String getSendHeadImg() {
        return sendHeadImg;
    }

    public void setSendHeadImg(String sendHeadImg) {
        this.sendHeadImg = sendHeadImg;
    }

    /** 发送者id */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** 连击次数 */
    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public void setIsHit(int isHit) {
        this.isHit = isHit;
    }

    /** 连击开始的时间, shared by every send of one combo */
    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    /** 主播的人气 after this gift */
    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }
}
