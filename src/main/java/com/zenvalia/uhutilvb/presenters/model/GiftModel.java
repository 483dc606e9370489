/*
 * Holds one gift's data for display: id, name, image and price, who sent it, a combo count and
 * combo flag, plus a popularity number and a checked flag. Every field is public and also has a
 * plain getter and setter, so callers may use either and both reach the same value.
 */
package com.zenvalia.uhutilvb.presenters.model;

public class GiftModel {

    public int popularity;
    /**
     * A new instance starts with beginTime 1 and startTime 0, and callers see these defaults until
     * a setter or direct write changes them.
     */
    public long beginTime = 1;
    public long startTime = 0;
    /**
     * Starts at 1, so a freshly built gift already counts as one send before any combo update.
     */
    public int giftCount = 1; //连击次数
    public int isHit;    //是否连击礼物  1：是 0：否
    public String sendUserId;//发送者id
    public String sendNickName;//发送者昵称
    public String sendHeadImg;//发送者头像
    /**
     * Kept as text, so any caller doing arithmetic on it has to parse it first and deal with
     * non-numeric values.
     */
    public String priceNum;//礼物金币价值
    public String name;//礼物名
    public String id;//礼物Id
    public String listImg;//礼物图片
    public boolean isChecked = false;

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public int getIsHit() {
        return isHit;
    }

    public void setIsHit(int isHit) {
        this.isHit = isHit;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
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

    public String getPriceNum() {
        return priceNum;
    }

    public void setPriceNum(String priceNum) {
        this.priceNum = priceNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getListImg() {
        return listImg;
    }

    public void setListImg(String listImg) {
        this.listImg = listImg;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
