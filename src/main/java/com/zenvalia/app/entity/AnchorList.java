/*
 * Holds one anchor entry as plain string fields with getters and setters, counts and the follow
 * flag included, and is Serializable through BaseEntity.
 */
package com.zenvalia.app.entity;

public class AnchorList extends BaseEntity {

	 /**
	  * Fields are package-private, so code outside this package goes through the accessors.
	  */
	 String hostUid;
	 String hostImg;
	 String hostUsername;
	 String playTimes;
	 String fansMember;
	 String isFollow;
	public String getHostUid() {
		return hostUid;
	}
	public void setHostUid(String hostUid) {
		this.hostUid = hostUid;
	}
	public String getHostImg() {
		return hostImg;
	}
	public void setHostImg(String hostImg) {
		this.hostImg = hostImg;
	}
	public String getHostUsername() {
		return hostUsername;
	}
	public void setHostUsername(String hostUsername) {
		this.hostUsername = hostUsername;
	}
	public String getPlayTimes() {
		return playTimes;
	}
	public void setPlayTimes(String playTimes) {
		this.playTimes = playTimes;
	}
	public String getFansMember() {
		return fansMember;
	}
	public void setFansMember(String fansMember) {
		this.fansMember = fansMember;
	}
	public String getIsFollow() {
		return isFollow;
	}
	public void setIsFollow(String isFollow) {
		this.isFollow = isFollow;
	}
	 
	 
}
