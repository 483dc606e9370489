package com.zenvalia.app.entity;

/**
 * A user found by the live search (/tencent/avSearch). gender 0 男; attention 1 when followed.
 */
public class LiveUser {
	private int userId;
	private String userName;
	private String picture;
	private int age;
	private int gender;
	private int attention;

	public int getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public String getPicture() {
		return picture;
	}
	public int getAge() {
		return age;
	}
	public int getGender() {
		return gender;
	}
	public int getAttention() {
		return attention;
	}
	public void setAttention(int attention) {
		this.attention = attention;
	}
}
