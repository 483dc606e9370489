/*
 * Gson target for the like list reply. data holds one ZanBean per liker, carrying that user's id,
 * nickname, avatar and the time of the like, all kept as strings.
 */
package com.zenvalia.app.entity;

import java.util.List;

/**
 * Reply of /moments/messageUpvoteList: who liked a moment.
 */
public class ZanEntity {
	private String code;
	private String msg;
	private List<ZanBean> data;

	public List<ZanBean> getData() {
		return data;
	}

	/**
	 * One like.
	 */
	public static class ZanBean {
		private String userId;
		private String nickName;
		private String picture;
		private String createDateTime;

		public String getUserId() {
			return userId;
		}
		public String getNickName() {
			return nickName;
		}
		public String getPicture() {
			return picture;
		}
		public String getCreateDateTime() {
			return createDateTime;
		}
	}
}
