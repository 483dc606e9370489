/*
 * Holds the detail response for one dekar entry: code, msg and a Data object with its title,
 * dates, counts, flags and membership status. Data also carries four lists: challengers and
 * initiators with per-user distance and score, and challegeName and initName with user and group
 * profile blocks. Every value is a string, so callers must parse counts and flags themselves.
 */
package com.zenvalia.app.entity;

import java.util.List;

public class DekarDetail {
	
	public String code;
	public String msg;
	public Data data;
	
	public class Data{
		public String initiatorNum;
		public String isMember ;// 公会是否加入
		/**
		 * 活动标题
		 */
		public String dekarName;
		/**
		 * Challengers and Initiators share the same seven fields; each list holds one entry per
		 * participant on that side.
		 */
		public List<Challengers> challengers;
		public List<Initiators> initiators;
		public String id;
		public String timeInfo;
		
		public String catId;
		public String isCheck; //!0已结束
		
		/**
		 * ChallegeName and InitName are lists of profile blocks with user, group, level and
		 * distance fields.
		 */
		public List<ChallegeName> challegeName;
		public List<InitName> initName;
		public String timeRange;
		public String num;
		public String createTime;
		public String createUserId;
		public String isDel;
		public String type;
		/**
		 * 春季健走 , 里程 , 答题 
		 */
		
		public String inteGral;
		public String challengeNum;
		
		 /**
		  * ChallegeName has the same fields as InitName below, but the two are distinct types, so
		  * a value of one cannot be assigned to the other.
		  */
		 public class ChallegeName{
			public String nickName;
			public String groupId;
			public String groupName;
			public String picture;
			public String num;
			public String userId;
			public String levelName;
			public String totalDistance;
			public String runSum;
			public String groupImg;
		}
		 
		public class InitName{
			public String nickName;
			public String groupId;
			public String groupName;
			public String picture;
			public String num;
			public String userId;
			public String levelName;
			public String totalDistance;
			public String runSum;
			public String groupImg;
		}
		
		public class Initiators{
			public String nickName;
			public String tid;
			public String picture;
			public String distance;
			public String score;
			public String totalDistance;
			public String userId;
		}
		
		/**
		 * Same layout as Initiators, kept as a separate type so each list deserializes into its
		 * own class.
		 */
		public class Challengers{
			public String nickName;
			public String tid;
			public String picture;
			public String distance;
			public String score;
			public String totalDistance;
			public String userId;
		}
	}
}
