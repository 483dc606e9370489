package com.zenvalia.app.entity;

/**
 * One stage (star) of a level: val is the amount it needs, userCount how many users reached it; the
 * flags are "1" when the user has it and when it is his highest.
 */
public class Levels {
	private String val;
	private String userCount;
	private String isUserGetNum;
	private String isUserMaxNum;

	public String getVal() {
		return val;
	}
	public String getUserCount() {
		return userCount;
	}
	public String getIsUserGetNum() {
		return isUserGetNum;
	}
	public String getIsUserMaxNum() {
		return isUserMaxNum;
	}
}
