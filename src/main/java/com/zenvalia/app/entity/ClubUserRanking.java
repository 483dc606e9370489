/*
 * Maps one xUtils table row for a club's ranking through the annotated fields. The parsed member
 * list lives in data, which has no column; the caller stores it as text with setUserDatas and
 * reads it back with getUserDatas.
 */
package com.zenvalia.app.entity;

import java.util.ArrayList;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A club's member ranking (/group/rankGroup), cached per groupId and date. data holds the ranked
 * members; the cache keeps them as JSON in userDatas.
 */
@Table(name = "ClubUserRanking")
public class ClubUserRanking {

	/**
	 * autoGen has the database assign this key on insert.
	 */
	@Column(autoGen = true, isId = true, name = "id")
	private int id;
	@Column(name = "groupId")
	private String groupId;
	@Column(name = "date")
	private String date;
	@Column(name = "groupName")
	private String groupName;
	@Column(name = "groupImg")
	private String groupImg;
	@Column(name = "nickName")
	private String nickName;//团长昵称
	@Column(name = "createTime")
	private String createTime;
	/**
	 * Count and total are strings, so compare them only after parsing.
	 */
	@Column(name = "count")
	private String count;//跑步的成员数
	@Column(name = "totalNumbers")
	private String totalNumbers;//成员总数
	@Column(name = "userDatas")
	private String userDatas;

	private ArrayList<UserData> data;

	/**
	 * An inner class, not static, so creating one needs a ClubUserRanking instance.
	 */
	public class UserData {
		public String userId;
		public String nickName;
		public String picture;
		/**
		 * A string, so parse it before any sum or sort.
		 */
		public String ds;//距离, 米
	}

	public void setDate(String date) {
		this.date = date;
	}
	public String getGroupName() {
		return groupName;
	}
	public String getGroupImg() {
		return groupImg;
	}
	public String getNickName() {
		return nickName;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getCount() {
		return count;
	}
	public String getTotalNumbers() {
		return totalNumbers;
	}
	public String getUserDatas() {
		return userDatas;
	}
	public void setUserDatas(String userDatas) {
		this.userDatas = userDatas;
	}
	public ArrayList<UserData> getData() {
		return data;
	}
	public void setData(ArrayList<UserData> data) {
		this.data = data;
	}
}
