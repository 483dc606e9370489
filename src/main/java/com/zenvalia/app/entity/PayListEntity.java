package com.zenvalia.app.entity;

import java.util.List;

/**
 * Reply of /tencent/appLivePayList: the H-bean packages on sale.
 */
public class PayListEntity {
	private String code;
	private String msg;
	private List<PayListBean> data;

	public List<PayListBean> getData() {
		return data;
	}

	/**
	 * One package: num H-beans for money yuan.
	 */
	public static class PayListBean {
		private String id;
		private String name;
		private String num;
		private String money;

		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String getNum() {
			return num;
		}
		public String getMoney() {
			return money;
		}
	}
}
