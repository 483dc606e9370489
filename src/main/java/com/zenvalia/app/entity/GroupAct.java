/*
 * Models a paged list of a group's activities: code and message, plus paging fields and entries
 * with image, name, times, status, address, links and run totals, all as strings.
 */
package com.zenvalia.app.entity;

import java.util.List;

public class GroupAct {
	public String code;
	public Data data;
	public String msg;
	public class Data{
		public String total;
		public String count;
		public String pageNo;
		public String pageSize;
		public String cache;
		public List<Glist> list;
		public class Glist{
			public String id;
			public String actImg;
			public String actName;
			public String startTime;
			public String endTime;
			public String status;
			public String address;
			public String url;
			public String thirdurl;
			public String runSum;
		}
	}
}
