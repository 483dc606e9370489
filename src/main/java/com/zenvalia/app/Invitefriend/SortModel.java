package com.zenvalia.app.Invitefriend;

/**
 * One phone contact of the invite list: name and number from the phone book, its index letter,
 * and, once the server has been asked, whether it is a registered user (type "1") with that
 * user's id, nickname and follow state. Until then it counts as not registered.
 */
public class SortModel {
	private String name;
	private String number;
	private String sortLetters;
	private String type = "0";
	private String userId = "";
	private String nickName = "";
	private String isFollow = "0";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setIsFollow(String isFollow) {
		this.isFollow = isFollow;
	}
}
