package com.zenvalia.app.entity;

/**
 * Counters of a news item (/news/getNewsHeat) and the links used to share it. isPraise 1 when the
 * user liked it.
 */
public class NewsZanAndReply {
	private String browseCount;
	private String commentCount;
	private String praiseCount;
	private int isPraise;
	private String imgPath;
	private String shareUrl;
	private String url;

	public String getBrowseCount() {
		return browseCount;
	}
	public String getCommentCount() {
		return commentCount;
	}
	public String getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}
	public int getIsPraise() {
		return isPraise;
	}
	public String getImgPath() {
		return imgPath;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public String getUrl() {
		return url;
	}
}
