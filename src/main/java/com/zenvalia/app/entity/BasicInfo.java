/*
 * Holds a response made of code and msg strings plus a nested Data object describing one user:
 * nickname, gender, follow and block flags, medal ids, total distance, level name, picture, and a
 * list of post pictures.
 */
package com.zenvalia.app.entity;

import java.util.List;

public class BasicInfo {
	public String code;
	public String msg;
	public Data data;
	
	/**
	 * Data and its nested classes are non-static inner classes, so creating one directly needs an
	 * instance of the enclosing class.
	 */
	public class Data{
		public String nickName;
		public String isFollow;
		public String gender;
		public String isblack;
		/** 徽章id列表*/
		public List<MedalIds> medalIds;
		/** 总里程*/
		public String totalDistance;
		/** 会员等级*/
		public String levelName;
		/** 好友动态图片信息*/
		public List<MsgPic> msgPic;
		public String picture;
		
		public class MedalIds{
			public String medalId;
		}
		
		public class MsgPic{
			public String height;
			public String width;
			public String src;
		}
	}
}
