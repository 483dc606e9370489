/*
 * Bean carrying a message sender's user id and image string, each exposed through a getter and
 * setter that store values unchanged.
 */
package com.zenvalia.app.entity;

public class FriendMessageExtra {
	private String sendUserId;
	private String sendUserImages;
	
	public String getSendUserId() {
		return sendUserId;
	}
	public void setSendUserId(String sendUserId) {
		this.sendUserId = sendUserId;
	}
	public String getSendUserImages() {
		return sendUserImages;
	}
	public void setSendUserImages(String sendUserImages) {
		this.sendUserImages = sendUserImages;
	}
}
