/*
 * Gson target and xUtils database row for one user's profile. The JSON reply fills the annotated
 * fields together with the medalIds and msgPic lists, which use the nested MedalIds and MsgPic
 * element types. Only @Column fields reach the row, so the lists survive caching only through
 * their JSON-string copies. Counts, flags and body data are kept as text exactly as the server
 * sends them, except followNumber and followedNumber.
 */
package com.zenvalia.app.entity;

import java.util.ArrayList;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Profile of any user (/user/getUserBasicInfo), cached one row per userId. medalIds and msgPic
 * come from the JSON; the cache keeps them as JSON strings in medalIdsSize and msgPics.
 */
@Table(name = "UhutUserInfo")
public class UhutUserInfo {

	/**
	 * This primary key is not generated by the database (autoGen = false), so setUserId must run
	 * before the row is saved. Saving two profiles with the same userId targets the same row.
	 */
	@Column(autoGen = false, isId = true, name = "userId")
	private String userId;
	@Column(name = "uid")
	private String uid;
	@Column(name = "nickName")
	private String nickName;
	@Column(name = "picture")
	private String picture;
	@Column(name = "gender")
	private String gender;//0 男 1 女 2 保密
	@Column(name = "birthday")
	private String birthday;
	@Column(name = "weight")
	private String weight;
	@Column(name = "height")
	private String height;
	@Column(name = "areaId")
	private String areaId;
	@Column(name = "levelName")
	private String levelName;
	@Column(name = "userTitle")
	private String userTitle;
	@Column(name = "certificationName")
	private String certificationName;
	@Column(name = "totalDistance")
	private String totalDistance;
	@Column(name = "isFollow")
	private String isFollow;
	/**
	 * Kept as the raw string from the reply; nothing in this class turns it into a boolean.
	 */
	@Column(name = "isblack")
	private String isblack;
	@Column(name = "totalFollow")
	private String totalFollow;
	@Column(name = "totalBeFollow")
	private String totalBeFollow;
	@Column(name = "totalPlayBack")
	private String totalPlayBack;
	/**
	 * These two are primitive ints, unlike the string counts above, so they read 0 when the reply
	 * omits them rather than null.
	 */
	@Column(name = "followNumber")
	private int followNumber;
	@Column(name = "followedNumber")
	private int followedNumber;
	/**
	 * Holds the medalIds list as JSON text, since a list has no column of its own. It has to be
	 * written with setMedalIdsSize before saving and parsed back after loading.
	 */
	@Column(name = "medalIdsSize")
	private String medalIdsSize;//medalIds as JSON
	@Column(name = "msgPics")
	private String msgPics;//msgPic as JSON

	private ArrayList<MedalIds> medalIds;
	/**
	 * Likewise not persisted; its stored form is msgPics.
	 */
	private ArrayList<MsgPic> msgPic;

	/**
	 * One medal entry of the medalIds array, holding just its id.
	 */
	public class MedalIds {
		public String medalId;
	}

	/**
	 * One picture of the msgPic array: its source path and its size, both as strings.
	 */
	public class MsgPic {
		public String src;
		public String width;
		public String height;
	}

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * Stores an int id as its decimal text, so 1024 becomes "1024". This matches the String key
	 * the other overload takes.
	 */
	public void setUserId(int userId) {
		this.userId = String.valueOf(userId);
	}
	public String getUid() {
		return uid;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getAreaId() {
		return areaId;
	}
	public String getLevelName() {
		return levelName;
	}
	public String getUserTitle() {
		return userTitle;
	}
	public String getCertificationName() {
		return certificationName;
	}
	public String getTotalDistance() {
		return totalDistance;
	}
	public String getIsFollow() {
		return isFollow;
	}
	public String getIsblack() {
		return isblack;
	}
	public String getTotalFollow() {
		return totalFollow;
	}
	public String getTotalBeFollow() {
		return totalBeFollow;
	}
	public String getTotalPlayBack() {
		return totalPlayBack;
	}
	public int getFollowNumber() {
		return followNumber;
	}
	public void setFollowNumber(int followNumber) {
		this.followNumber = followNumber;
	}
	public int getFollowedNumber() {
		return followedNumber;
	}
	public void setFollowedNumber(int followedNumber) {
		this.followedNumber = followedNumber;
	}
	public String getMedalIdsSize() {
		return medalIdsSize;
	}
	public void setMedalIdsSize(String medalIdsSize) {
		this.medalIdsSize = medalIdsSize;
	}
	public String getMsgPics() {
		return msgPics;
	}
	public void setMsgPics(String msgPics) {
		this.msgPics = msgPics;
	}
	public ArrayList<MedalIds> getMedalIds() {
		return medalIds;
	}
	public void setMedalIds(ArrayList<MedalIds> medalIds) {
		this.medalIds = medalIds;
	}
	public ArrayList<MsgPic> getMsgPic() {
		return msgPic;
	}
	public void setMsgPic(ArrayList<MsgPic> msgPic) {
		this.msgPic = msgPic;
	}
}
