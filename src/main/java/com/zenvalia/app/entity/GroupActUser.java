/*
 * Models the users in a group activity: each entry has profile fields, total distance, the
 * activity ID, a friend flag and a join time, all as strings.
 */
package com.zenvalia.app.entity;

import java.util.List;

public class GroupActUser {
	public Data data;
	public String code;
	public String msg;
	public class Data{
		public List<Users> users;
		public class Users{
			public String userId;
			public String nickName;
			public String picture;
			public String gender; //性别，1：男，0：女 
			public String totalDistance; //总里程 公里
			public String id;
			public String actId; //活动ID
			public String isFriends; //1代表好友
			public String createTime; //加入活动时间
		}
	}
}
