package com.zenvalia.app.run.entity;

import java.util.List;

/**
 * A page of the running or training ranking (/montion/montionRankingList,
 * /train/trainRankingList): count is the number of ranked users, userRankingInfo the signed-in
 * user's own place.
 */
public class RunRanking {
	private int count;
	private List<Data> rankingList;
	private Data userRankingInfo;

	public int getCount() {
		return count;
	}
	public List<Data> getRankingList() {
		return rankingList;
	}
	public Data getUserRankingInfo() {
		return userRankingInfo;
	}

	/**
	 * One ranked user. totalNumber is his total (km or minutes); type and count are set by the
	 * screen on the first entry of a page.
	 */
	public static class Data {
		private String userId;
		private String nickName;
		private String picture;
		private String certificationName;
		private String rank;
		private String totalNumber;
		private int type;
		private int count;

		public String getUserId() {
			return userId;
		}
		public String getNickName() {
			return nickName;
		}
		public String getPicture() {
			return picture;
		}
		public String getCertificationName() {
			return certificationName;
		}
		public String getRank() {
			return rank;
		}
		public String getTotalNumber() {
			return totalNumber;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
		public int getCount() {
			return count;
		}
		public void setCount(int count) {
			this.count = count;
		}
	}
}
