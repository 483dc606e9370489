package com.zenvalia.app.entity;

import java.util.List;

/**
 * Reply of /tencent/getFollowList: whether training reminders are on (planSwitch 1) and, for each
 * followed user, whether his lives are pushed (isPush 1).
 */
public class RemindListEntity {
	private String code;
	private String msg;
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private int planSwitch;
		private List<Remind_Bean> list;

		public int getPlanSwitch() {
			return planSwitch;
		}
		public List<Remind_Bean> getList() {
			return list;
		}

		public static class Remind_Bean {
			private String userId;
			private String nickName;
			private String picture;
			private int isPush;

			public String getUserId() {
				return userId;
			}
			public String getNickName() {
				return nickName;
			}
			public String getPicture() {
				return picture;
			}
			public int getIsPush() {
				return isPush;
			}
			public void setIsPush(int isPush) {
				this.isPush = isPush;
			}
		}
	}
}
