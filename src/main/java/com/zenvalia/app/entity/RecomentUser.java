package com.zenvalia.app.entity;

/**
 * A user suggested on the home page (an element of RecomentFriend.users).
 */
public class RecomentUser {
	private String userId;
	private String nickName;
	private String picture;
	public String certificationName;//认证名称, "0" 未认证

	public String getUserId() {
		return userId;
	}
	public String getNickName() {
		return nickName;
	}
	public String getPicture() {
		return picture;
	}
}
