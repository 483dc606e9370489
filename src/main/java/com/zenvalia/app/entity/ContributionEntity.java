package com.zenvalia.app.entity;

import java.util.List;

/**
 * Reply of /tencent/appLiveContributionList: who gave an anchor the most gifts.
 */
public class ContributionEntity {
	private String code;
	private String msg;
	private List<ContributionBean> data;

	public List<ContributionBean> getData() {
		return data;
	}

	/**
	 * One giver, rank counting from 1.
	 */
	public static class ContributionBean {
		private int rank;
		private String uid;
		private String name;
		private String picture;
		private String money;

		public int getRank() {
			return rank;
		}
		public String getUid() {
			return uid;
		}
		public String getName() {
			return name;
		}
		public String getPicture() {
			return picture;
		}
		public String getMoney() {
			return money;
		}
	}
}
