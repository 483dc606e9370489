/*
 * Holds a hot moment's id, title, picture URL, like count and reply count, all as strings and read
 * only through getters.
 */
package com.zenvalia.app.entity;

/**
 * A moment shown in the home page's hot list.
 */
public class FriendsRecommend {
	private String id;
	private String title;
	private String imgUrl;
	private String upvoteNumber;
	private String replyNumber;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public String getUpvoteNumber() {
		return upvoteNumber;
	}
	public String getReplyNumber() {
		return replyNumber;
	}
}
