/*
 * Exposes its fields through getters only, with no setters, so the code shown reads a comment but
 * never changes one after it is parsed.
 */
package com.zenvalia.app.entity;

/**
 * A moment written about a training plan (/moments/getPagedListByTrainPlanIdComment); messageId
 * opens the moment.
 */
public class TrainingComment {
	private String messageId;
	private String userId;
	private String nickName;
	private String picture;
	private String content;
	private String createDateTime;

	public String getMessageId() {
		return messageId;
	}
	public String getUserId() {
		return userId;
	}
	public String getNickName() {
		return nickName;
	}
	public String getPicture() {
		return picture;
	}
	public String getContent() {
		return content;
	}
	public String getCreateDateTime() {
		return createDateTime;
	}
}
