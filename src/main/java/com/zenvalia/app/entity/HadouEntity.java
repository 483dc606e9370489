package com.zenvalia.app.entity;

import java.util.List;

/**
 * Reply of /tencent/appLiveHbeanDetail and /tencent/appLiveRevenueDetail: an H-bean ledger page.
 */
public class HadouEntity {
	private String code;
	private String msg;
	private List<HadouBean> data;

	public List<HadouBean> getData() {
		return data;
	}

	/**
	 * One ledger line; hbean is negative for spending.
	 */
	public static class HadouBean {
		private String hbean;
		private String desc;
		private String time;

		public String getHbean() {
			return hbean;
		}
		public String getDesc() {
			return desc;
		}
		public String getTime() {
			return time;
		}
	}
}
