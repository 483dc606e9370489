/*
 * Pairs each parsed part of a club page with a text column: groupInfo with groupInfos, groupAct
 * with groupActs and groupUser with groupUsers. Only the columns are stored, so before saving each
 * part must be written into its column as JSON, and after loading it must be read back from that
 * column; a part left out of step is lost or stale.
 */
package com.zenvalia.app.entity;

import java.util.ArrayList;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A club's home page (/group/getGroupInfo), cached one row per group. groupInfo, groupAct and
 * groupUser come from the JSON; the cache keeps them as JSON strings in groupInfos, groupActs
 * and groupUsers.
 */
@Table(name = "UhutGroupInfo")
public class UhutGroupInfo {

	/**
	 * The column is named groupIds while the field is id, so selectors and WHERE clauses must use
	 * groupIds; the key is not generated, so setId must be called before saving.
	 */
	@Column(autoGen = false, isId = true, name = "groupIds")
	private String id;//= groupInfo.groupId
	/**
	 * role has a getter but no setter, so it is only ever filled by parsing the reply or by
	 * loading the row.
	 */
	@Column(name = "role")
	private String role;//1 管理员; 0 普通组员
	@Column(name = "groupInfos")
	private String groupInfos;
	@Column(name = "groupActs")
	private String groupActs;
	@Column(name = "groupUsers")
	private String groupUsers;

	/**
	 * These three are not annotated as columns, so they are never written to the table themselves.
	 */
	private Info groupInfo;
	private Act groupAct;
	private ArrayList<User> groupUser;

	/**
	 * Every value, coordinates and counts included, is a string, so lat, lng, num, actNum and
	 * totalRunSum need parsing before any arithmetic.
	 */
	public class Info {
		private String groupId;
		private String groupName;
		private String groupImg;
		private String groupDesc;
		private String groupNotice;
		private String nickName;//团长昵称
		private String userId;//团长Id
		private String picture;//社团等级图
		private String order;
		private String lat;
		private String lng;
		private String address;
		private String actNum;
		private String num;
		private String totalRunSum;
		private String isJoin;
		private String isPass;

		public String getGroupId() {
			return groupId;
		}
		public String getGroupName() {
			return groupName;
		}
		public String getGroupImg() {
			return groupImg;
		}
		public String getGroupDesc() {
			return groupDesc;
		}
		public String getGroupNotice() {
			return groupNotice;
		}
		public String getNickName() {
			return nickName;
		}
		public String getUserId() {
			return userId;
		}
		public String getPicture() {
			return picture;
		}
		public String getOrder() {
			return order;
		}
		public String getLat() {
			return lat;
		}
		public String getLng() {
			return lng;
		}
		public String getAddress() {
			return address;
		}
		public String getActNum() {
			return actNum;
		}
		public String getNum() {
			return num;
		}
		public String getTotalRunSum() {
			return totalRunSum;
		}
		public String getIsJoin() {
			return isJoin;
		}
		public String getIsPass() {
			return isPass;
		}
	}

	// the club's latest activity
	public class Act {
		private String actId;
		private String actName;

		public String getActId() {
			return actId;
		}
		public String getActName() {
			return actName;
		}
	}

	/**
	 * Holds only a member's id and picture, in public fields with no accessors.
	 */
	public class User {
		public String userId;
		public String picture;
	}

	public void setId(String id) {
		this.id = id;
	}
	public String getRole() {
		return role;
	}
	public String getGroupInfos() {
		return groupInfos;
	}
	public void setGroupInfos(String groupInfos) {
		this.groupInfos = groupInfos;
	}
	public String getGroupActs() {
		return groupActs;
	}
	public void setGroupActs(String groupActs) {
		this.groupActs = groupActs;
	}
	public String getGroupUsers() {
		return groupUsers;
	}
	public void setGroupUsers(String groupUsers) {
		this.groupUsers = groupUsers;
	}
	public Info getGroupInfo() {
		return groupInfo;
	}
	public void setGroupInfo(Info groupInfo) {
		this.groupInfo = groupInfo;
	}
	public Act getGroupAct() {
		return groupAct;
	}
	public void setGroupAct(Act groupAct) {
		this.groupAct = groupAct;
	}
	public ArrayList<User> getGroupUser() {
		return groupUser;
	}
	public void setGroupUser(ArrayList<User> groupUser) {
		this.groupUser = groupUser;
	}
}
