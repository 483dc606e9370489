package com.zenvalia.app.entity;

import java.util.List;

/**
 * A group of suggested users with its title (data of /index/getIndexUserRecommend).
 */
public class RecomentFriend {
	private String type;
	private List<RecomentUser> users;

	public String getType() {
		return type;
	}
	public List<RecomentUser> getUsers() {
		return users;
	}
}
