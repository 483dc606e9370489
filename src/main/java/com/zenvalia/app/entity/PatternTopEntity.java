package com.zenvalia.app.entity;

import java.util.List;

/**
 * Reply of /rankinglist/getGameByTime. The ranked users sit in data.data, which is "false"
 * when there are none.
 */
public class PatternTopEntity {
	private String code;
	private String msg;
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<TopData> data;

		public List<TopData> getData() {
			return data;
		}
	}
}
