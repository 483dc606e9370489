package com.zenvalia.app.entity;

/**
 * A news item or topic shown on the home page; relevanceId links it to a screen of the app.
 */
public class RecNews {
	private String id;
	private String title;
	private String bewrite;
	private String imgUrl;
	private String linkUrl;
	private String relevanceId;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getBewrite() {
		return bewrite;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public String getRelevanceId() {
		return relevanceId;
	}
}
