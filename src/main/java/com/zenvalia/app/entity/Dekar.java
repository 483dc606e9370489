/*
 * Holds a list response: code and msg strings plus Data, which carries a count and a list of Dlist
 * records. Each Dlist describes one dekar entry with string fields for dates, ids, counts and
 * flags. It also has an InitName block with the initiator's user and group details. All values,
 * numbers included, are kept as strings.
 */
package com.zenvalia.app.entity;

import java.util.List;

public class Dekar {
	public String code;
	public String msg;
	public Data data;
	
	public class Data{
		public String count;
		public List<Dlist> list;
		
		public class Dlist{
			public InitName initName;
			public String endDateTime;
			public String catId;
			public String id;
			public String num;
			public String challengeNum;
			public String type;
			public String timeRange;
			public String timeInfo;
			public String startDateTime;
			public String dekarName;
			public String createUserId;
			public String isDel;
			public String inteGral;
			public String isCheck;
			public String initiatorNum;
			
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
		}
	}

}
