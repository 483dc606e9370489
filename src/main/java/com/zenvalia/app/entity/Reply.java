package com.zenvalia.app.entity;

import java.io.Serializable;

/**
 * One comment on a moment (messageReplyList, and the reply list inside a moment). isReply "1"
 * marks an answer to another comment, whose author is replyUserId / replyNickName.
 */
public class Reply implements Serializable {
	public String id;
	public String messageId;
	public String userId;
	public String nickName;
	public String picture;
	public String content;
	public String createDateTime;
	public String isReply;
	public String replyUserId;
	public String replyNickName;

	public void setId(String id) {
		this.id = id;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setCreateDateTime(String createDateTime) {
		this.createDateTime = createDateTime;
	}
	public void setIsReply(String isReply) {
		this.isReply = isReply;
	}
	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}
	public void setReplyNickName(String replyNickName) {
		this.replyNickName = replyNickName;
	}
}
