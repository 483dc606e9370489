/*
 * Works both as the JSON bean of the club list and as an xUtils row. Only userId and clublist are
 * columns, so list is lost on saving unless it was first written into clublist as JSON, and after
 * loading it must be parsed back from clublist.
 */
package com.zenvalia.app.entity;

import java.util.ArrayList;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The user's clubs (/group/getMyGroupList), cached one row per user. list comes from the JSON;
 * the cache keeps it as JSON in clublist.
 */
@Table(name = "UhutClubAndMyEntity")
public class UhutClubAndMyEntity {

	/**
	 * The user id is the primary key and is not generated, so each user has at most one cached row
	 * and setUserId must be called before saving.
	 */
	@Column(autoGen = false, isId = true, name = "userId")
	private String userId;
	@Column(name = "clublist")
	private String clublist;

	private String cache;
	private ArrayList<ClubList> list;

	public class ClubList {
		private String groupId;
		private String groupName;
		private String groupImg;
		private String num;//成员数
		private String totalRunSum;//米
		private String distance;//离我的距离, 可为空

		public String getGroupId() {
			return groupId;
		}
		public String getGroupName() {
			return groupName;
		}
		public String getGroupImg() {
			return groupImg;
		}
		public String getNum() {
			return num;
		}
		public String getTotalRunSum() {
			return totalRunSum;
		}
		public String getDistance() {
			return distance;
		}
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getClublist() {
		return clublist;
	}
	public void setClublist(String clublist) {
		this.clublist = clublist;
	}
	public String getCache() {
		return cache;
	}
	public ArrayList<ClubList> getList() {
		return list;
	}
	public void setList(ArrayList<ClubList> list) {
		this.list = list;
	}
}
