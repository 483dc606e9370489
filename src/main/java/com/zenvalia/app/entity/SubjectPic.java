package com.zenvalia.app.entity;

/**
 * The home page's feature picture and the page it opens (data of /index/subjectPic).
 */
public class SubjectPic {
	private String imgUrl;
	private String url;

	public String getImgUrl() {
		return imgUrl;
	}
	public String getUrl() {
		return url;
	}
}
