package com.zenvalia.app.entity;

/**
 * A comment on a news item (/news/getNewComment). isreply 1 marks an answer to replyName /
 * replyUserId; createDateTime is in unix seconds.
 */
public class NewComment {
	private String id;
	private String userId;
	private String userName;
	private String pic;
	private String content;
	private String createDateTime;
	private int isreply;
	private String replyUserId;
	private String replyName;

	public String getId() {
		return id;
	}
	public String getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public String getPic() {
		return pic;
	}
	public String getContent() {
		return content;
	}
	public String getCreateDateTime() {
		return createDateTime;
	}
	public int getIsreply() {
		return isreply;
	}
	public String getReplyUserId() {
		return replyUserId;
	}
	public String getReplyName() {
		return replyName;
	}
}
