package com.zenvalia.app.entity;

/**
 * A tag a moment can carry (/game/getAppTagList).
 */
public class ShareLable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
