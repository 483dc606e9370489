/*
 * Describes one friend-feed reply notification and removes stored notifications that point at a
 * given moment or reply. Both delete helpers start a new thread and load the current user's
 * UhutNotifyEntity rows whose pushType is friend_message_moment. They parse each row's extra JSON
 * into this class with Gson and delete the rows that match. Each deletion sends a local broadcast
 * so listeners can refresh the notification count. Database errors are printed and otherwise
 * ignored.
 */
package com.zenvalia.app.entity;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.utils.DBUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class FirendsMessageNewsEntity {
	int messageId;//动态尔ID
	int replyId;//回复ID
	String messageRes;//动态ID
	String replyDesc;//动态信息。
	String replyContent;//回复数据
	int messageType;//动态类型
	String replyType;//回复的类型
	String replyTime;//回复时间
	int sendUserId;//回复者的用户ID
	String sendUserName;//回复者的用户名
	String sendUserPictures;//回复者的用户头像
	
	public int getReplyId() {
		return replyId;
	}
	public void setReplyId(int replyId) {
		this.replyId = replyId;
	}
	public String getReplyContent() {
		return replyContent;
	}
	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}
	public int getSendUserId() {
		return sendUserId;
	}
	public void setSendUserId(int sendUserId) {
		this.sendUserId = sendUserId;
	}
	public String getSendUserPictures() {
		return sendUserPictures;
	}
	public void setSendUserPictures(String sendUserPictures) {
		this.sendUserPictures = sendUserPictures;
	}
	public String getSendUserName() {
		return sendUserName;
	}
	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}
	public int getMessageId() {
		return messageId;
	}
	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}
	public String getMessageRes() {
		return messageRes;
	}
	public void setMessageRes(String messageRes) {
		this.messageRes = messageRes;
	}
	public int getMessageType() {
		return messageType;
	}
	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
	public String getReplyType() {
		return replyType;
	}
	public void setReplyType(String replyType) {
		this.replyType = replyType;
	}
	public String getReplyDesc() {
		return replyDesc;
	}
	public void setReplyDesc(String replyDesc) {
		this.replyDesc = replyDesc;
	}
	public String getReplyTime() {
		return replyTime;
	}
	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
	
	/**
	 * Deletes every matching row and sends one broadcast per deleted row; three notifications on
	 * moment 7 give three deletes and three broadcasts.
	 */
	public static void del_message_moment(final int messageId){
		new Thread(new Runnable() {
			@Override
			public void run() {
				DbManager db = DBUtils.getInstence().getDB();
				Gson gson = new Gson();
				try {
					// Runs on its own thread because the query and the deletes run synchronously;
					// the query is limited to the logged-in user taken from UserInfo.
					List<UhutNotifyEntity> lsitDb = db.selector(UhutNotifyEntity.class).where("userId", "=", UserInfo.getInstance().getUserId()).and("pushType","=","friend_message_moment").findAll();
					for (int i = 0; i < lsitDb.size(); i++) {
						// Each row's extra must be JSON that Gson can map onto this class; an int
						// field missing from it stays 0, so such a row compares as 0.
						FirendsMessageNewsEntity del = gson.fromJson(lsitDb.get(i).getExtra(), FirendsMessageNewsEntity.class);
						if(del.getMessageId()==messageId){
							db.delete(lsitDb.get(i));
							// Sent from the worker thread; LocalBroadcastManager delivers only to
							// receivers in this process.
							LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(MyApplication.getContext());
							Intent intent2 = new Intent();
							intent2.setAction("uhut.com.app.uhutnotifynum");
							broadcastManager.sendBroadcast(intent2);
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
/**
 * Runs the same query as del_message_moment but matches on replyId and stops at the first match,
 * so at most one row is deleted and one broadcast sent.
 */
public static void del_message_reply(final int replyId){
		new Thread(new Runnable() {
			@Override
			public void run() {
				DbManager db = DBUtils.getInstence().getDB();
				Gson gson = new Gson();
				try {
					List<UhutNotifyEntity> lsitDb = db.selector(UhutNotifyEntity.class).where("userId", "=", UserInfo.getInstance().getUserId()).and("pushType","=","friend_message_moment").findAll();
					for (int i = 0; i < lsitDb.size(); i++) {
						FirendsMessageNewsEntity del = gson.fromJson(lsitDb.get(i).getExtra(), FirendsMessageNewsEntity.class);
						if(del.getReplyId()==replyId){
							db.delete(lsitDb.get(i));
							LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(MyApplication.getContext());
							Intent intent2 = new Intent();
							intent2.setAction("uhut.com.app.uhutnotifynum");
							broadcastManager.sendBroadcast(intent2);
							break;
						}
						
					}
					
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	

}
