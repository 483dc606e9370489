package com.zenvalia.app.entity;

/**
 * One user shown in a live ranking's preview row.
 */
public class LiveRankUser {
	private String picture;

	public String getPicture() {
		return picture;
	}
}
