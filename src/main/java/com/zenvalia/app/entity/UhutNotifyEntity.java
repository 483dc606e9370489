package com.zenvalia.app.entity;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A server notice (UhutNotifyMessage) stored for the signed-in user until it is read.
 * pushType and extra come from the message through Gson; extra is the notice's own JSON.
 */
@Table(name = "UhutNotifyEntity")
public class UhutNotifyEntity implements Serializable {

	@Column(autoGen = true, isId = true, name = "id")
	private int id;

	@Column(name = "pushType")
	private String pushType;//friend_message_moment, group_act_notify, news ...

	@Column(name = "extra")
	private String extra;

	@Column(name = "userId")
	private Integer userId;

	@Column(name = "isReaded")
	private int isReaded;//0 未读 1 已读

	public String getPushtype() {
		return pushType;
	}
	public String getExtra() {
		return extra;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public void setIsReaded(int isReaded) {
		this.isReaded = isReaded;
	}
}
