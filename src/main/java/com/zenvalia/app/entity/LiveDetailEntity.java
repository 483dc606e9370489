/*
 * Wraps the reply's code and msg around one Data object. Only data has a getter, so callers read
 * the live through getData().
 */
package com.zenvalia.app.entity;

/**
 * Reply of /tencent/getLiveDetail: an announced, running or past live. state "0" upcoming,
 * "1" live, anything else a replay at url.
 */
public class LiveDetailEntity {
	private String code;
	private String msg;
	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * A static nested class, so it can be built without an outer instance.
	 */
	public static class Data {
		private String liveId;
		private String userId;
		private String nickName;
		private String picture;
		private String title;
		private String intro;
		private String image;
		/**
		 * An array, so read one entry only after checking the length.
		 */
		private String[] url;
		private String startDateTime;
		/**
		 * Kept as text; compare it with the strings "0" and "1", not with numbers.
		 */
		private String state;
		/**
		 * A string flag, read through getIsFollow.
		 */
		private String isFollow;

		public String getLiveId() {
			return liveId;
		}
		public String getUserId() {
			return userId;
		}
		public String getNickName() {
			return nickName;
		}
		public String getPicture() {
			return picture;
		}
		public String getTitle() {
			return title;
		}
		public String getIntro() {
			return intro;
		}
		public String getImage() {
			return image;
		}
		public String[] getUrl() {
			return url;
		}
		public String getStartDateTime() {
			return startDateTime;
		}
		public String getState() {
			return state;
		}
		public String getIsFollow() {
			return isFollow;
		}
	}
}
