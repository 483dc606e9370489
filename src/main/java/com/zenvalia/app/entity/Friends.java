/*
 * Models a friends response: code and message, plus a data block with follow counts and a list of
 * users whose profile and mileage fields are strings.
 */
package com.zenvalia.app.entity;

import java.util.List;

public class Friends {
	public String code;
	public String msg;
	public Data data;
	public class Data{
		public String count;
		public String followNumber;
		public String followedNumber;
		public List<Users> users;
		public class Users{
			public String id;
			public String isOffiUser;
			public String userId;
			public String nickName;
			public String picture;
			public String totalDistance;
			public String realName;
			public String gender;
			public String levelName;
			public String age;
			public String distance;
		}
	} 
}
