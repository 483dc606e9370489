/*
 * Models a club user-ranking response: code and message, plus a data block with the default query
 * settings, the club and current user details, and a list of ranked user entries.
 */
package com.zenvalia.app.entity;

import java.util.List;

public class ClubUSerRank {
	public String code;
	public String msg;
	public Data data;
	public class Data{
		public String createTime;  //默认时间
		public String defaultDataType; //默认类型
		public String defaultPageNo;
		public String defaultPageSize;
		public String totalNumbers;
		public String groupId;
		public String userId;
		public String count;
		public String nickName;
		public String groupImg;
		public String groupName;
		public List<ClubUserRanking.UserData> data;
		public class UserData{
			public String userId;
			public String nickName;
			public String picture; 
			public String ds;
		}
	} 
}
