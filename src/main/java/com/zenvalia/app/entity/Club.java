/*
 * Models a paged club list response: code and message, plus a data block with paging fields and
 * club entries carrying member count, run totals and distance, all as strings.
 */
package com.zenvalia.app.entity;

import java.util.List;

public class Club {
	public String code;
	public Data data;
	public String msg;
	public class Data{
		public String total;
		public String count;
		public String pageNo;
		public String pageSize;
		public String cache;
		public List<ClubList> list;
		public class ClubList{
			public String groupId;
			public String groupName;
			public String groupImg;
			public String num;
			public String runSum;
			public String totalRunSum;
			public String distance;
		} 
	}
}
