package com.zenvalia.app.entity;

import java.util.List;

/**
 * Reply of /game/getAppAdvertisementList: the home page banner, one picture and link per entry.
 */
public class AdDetail {
	public String code;
	public String msg;
	public List<Data> data;

	public class Data {
		public String imgUrl;
		public String url;
	}
}
