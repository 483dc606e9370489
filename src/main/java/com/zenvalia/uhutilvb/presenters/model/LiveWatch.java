/*
 * Carries the details of one live broadcast: host, stream address, chat room, title, viewer
 * figures, images, creation time and a replay value, along with a list of play entries and a
 * certification name. It is Serializable, so an instance can be written out and read back as a
 * whole; every field is a String, a String array or an int. Values pass through plain getters and
 * setters with no checks or conversions.
 */
package com.zenvalia.uhutilvb.presenters.model;

import java.io.Serializable;

public class LiveWatch implements Serializable {

  /**
   * Fixed so that instances serialized earlier still load after compatible changes to the class;
   * altering it makes older serialized forms fail to deserialize.
   */
  private static final long serialVersionUID = 4995176180527325406L;
  private String[] playSet;

  public String[] getPlaySet() {
    return playSet;
  }

  /**
   * Stores the caller's array reference itself, so later changes to that array's elements show
   * through getPlaySet.
   */
  public void setPlaySet(String[] playSet) {
    this.playSet = playSet;
  }

  /**
   * Defaults to an empty string, unlike the other String fields, which stay null until set.
   */
  private String certificationName = "";

  public String getCertificationName() {
    return certificationName;
  }

  public void setCertificationName(String certificationName) {
    this.certificationName = certificationName;
  }

  /**
   * These four host fields have no access modifier, so other classes in this package can read and
   * write them directly, bypassing the setters.
   */
  String hostUid;
  String hostImg;
  String hostImgSign;
  String hostUsername;
  private String liveId;
  private int chatRoomId;
  private String hls;
  private String nickName;
  private String isOffiUser;
  private String title;
  private String watchCount;//当前观看的人数
  private String watchNumber;
  private String cover;
  private String picture;//图片
  private String createDateTime;//创建日期
  private int replay;

  public String getHostUid() {
    return hostUid;
  }

  public void setHostUid(String hostUid) {
    this.hostUid = hostUid;
  }

  public String getHostImg() {
    return hostImg;
  }

  public void setHostImg(String hostImg) {
    this.hostImg = hostImg;
  }

  public String getHostImgSign() {
    return hostImgSign;
  }

  public void setHostImgSign(String hostImgSign) {
    this.hostImgSign = hostImgSign;
  }

  public String getHostUsername() {
    return hostUsername;
  }

  public void setHostUsername(String hostUsername) {
    this.hostUsername = hostUsername;
  }

  public String getLiveId() {
    return liveId;
  }

  public void setLiveId(String liveId) {
    this.liveId = liveId;
  }

  public int getChatRoomId() {
    return chatRoomId;
  }

  public void setChatRoomId(int chatRoomId) {
    this.chatRoomId = chatRoomId;
  }

  public String getHls() {
    return hls;
  }

  public void setHls(String hls) {
    this.hls = hls;
  }

  public String getNickName() {
    return nickName;
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

  public String getIsOffiUser() {
    return isOffiUser;
  }

  public void setIsOffiUser(String isOffiUser) {
    this.isOffiUser = isOffiUser;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getWatchCount() {
    return watchCount;
  }

  public void setWatchCount(String watchCount) {
    this.watchCount = watchCount;
  }

  public String getWatchNumber() {
    return watchNumber;
  }

  public void setWatchNumber(String watchNumber) {
    this.watchNumber = watchNumber;
  }

  public String getCover() {
    return cover;
  }

  public void setCover(String cover) {
    this.cover = cover;
  }

  public String getPicture() {
    return picture;
  }

  public void setPicture(String picture) {
    this.picture = picture;
  }

  public String getCreateDateTime() {
    return createDateTime;
  }

  public void setCreateDateTime(String createDateTime) {
    this.createDateTime = createDateTime;
  }

  public int getReplay() {
    return replay;
  }

  public void setReplay(int replay) {
    this.replay = replay;
  }

  public String getCreateTimeStamp() {
    return createTimeStamp;
  }

  public void setCreateTimeStamp(String createTimeStamp) {
    this.createTimeStamp = createTimeStamp;
  }

  /**
   * Declared after its accessors, but it is an ordinary instance field like the rest and is
   * serialized with them.
   */
  private String createTimeStamp;
}
