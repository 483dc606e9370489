package com.zenvalia.app.entity;

import java.io.Serializable;

/**
 * One user of the themed-run ranking (/rankinglist/getGameByTime, data.data): num is the count
 * of themed runs finished. Handed to the personal record page in an Intent extra.
 */
public class TopData implements Serializable {
	private String userId;
	private String nickName;
	private String picture;
	private String num;

	public String getUserId() {
		return userId;
	}
	public String getNickName() {
		return nickName;
	}
	public String getPicture() {
		return picture;
	}
	public String getNum() {
		return num;
	}
}
