package com.zenvalia.app.entity;

import java.util.List;

/**
 * Reply of /tencent/userContributeList: the users who gave an anchor the most H-beans.
 */
public class RankHBeanEntity {
	private String code;
	private String msg;
	private List<RankHBean> data;

	public List<RankHBean> getData() {
		return data;
	}

	/**
	 * One giver; isFollow "1" when the signed-in user follows him.
	 */
	public static class RankHBean {
		private String userId;
		private String nickName;
		private String picture;
		private String hbeanSum;
		private String ranking;
		private String isFollow;

		public String getUserId() {
			return userId;
		}
		public String getNickName() {
			return nickName;
		}
		public String getPicture() {
			return picture;
		}
		public String getHbeanSum() {
			return hbeanSum;
		}
		public String getRanking() {
			return ranking;
		}
		public String getIsFollow() {
			return isFollow;
		}
		public void setIsFollow(String isFollow) {
			this.isFollow = isFollow;
		}
	}
}
