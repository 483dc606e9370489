/*
 * Models an activity-detail response: a code and message, plus a data block holding a list of
 * activity records. Every field is a public String, including times, coordinates and counts, so
 * callers parse any numbers themselves.
 */
package com.zenvalia.app.entity;

import java.util.List;

public class AtyDetail {
	public String code;
	public String msg;
	public Data data;
	public class Data{
		public List<Plist> list;
		
		public class Plist{
			public String actImg;
		    public String actName;
		    public String startTime;
		    public String endTime;
		    public String closeTime;
		    public String status;
		    public String type;
		    public String id;
		    public String lng;
		    public String lat;
		    public String address;
		    public String runSum;
		    public String num;
		    public String actNotice;
		    public String userId;
		    public String groupId;
		    public String groupName;
		    public String isMember;
		    public String nickName;
		    public String isJoin;
		}
	}
}
