package com.zenvalia.app.entity;

/**
 * One user of a live ranking (/tencent/liveRank): value is the score ranked by, isFollow "1" when
 * followed.
 */
public class LiveRank {
	private String userId;
	private String nickName;
	private String picture;
	private String rank;
	private String value;
	private String isFollow;
	private String certificationName;

	public String getUserId() {
		return userId;
	}
	public String getNickName() {
		return nickName;
	}
	public String getPicture() {
		return picture;
	}
	public String getRank() {
		return rank;
	}
	public String getValue() {
		return value;
	}
	public String getIsFollow() {
		return isFollow;
	}
	public void setIsFollow(String isFollow) {
		this.isFollow = isFollow;
	}
	public String getCertificationName() {
		return certificationName;
	}
}
