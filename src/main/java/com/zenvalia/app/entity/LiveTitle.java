package com.zenvalia.app.entity;

/**
 * A live found by title (/tencent/liveSearch). isDel 0 while the live is still on; vRoomId is the
 * live's id.
 */
public class LiveTitle {
	private int userId;
	private String title;
	private int chatRoomId;
	private int watchCount;
	private String vRoomId;
	private int isDel;

	public int getUserId() {
		return userId;
	}
	public String getTitle() {
		return title;
	}
	public int getChatRoomId() {
		return chatRoomId;
	}
	public int getWatchCount() {
		return watchCount;
	}
	public String getvRoomId() {
		return vRoomId;
	}
	public int getIsDel() {
		return isDel;
	}
}
