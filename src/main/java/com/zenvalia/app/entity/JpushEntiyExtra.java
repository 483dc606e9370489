package com.zenvalia.app.entity;

/**
 * The extras of a JPush notice; userId is the user it is meant for.
 */
public class JpushEntiyExtra {
	private String userId;

	public String getUserId() {
		return userId;
	}
}
