package com.zenvalia.app.entity;

import java.util.List;

/**
 * One live ranking's preview (/tencent/liveRankTop): its name and its top users.
 */
public class LiveRankUsers {
	private String name;
	private List<LiveRankUser> list;

	public String getName() {
		return name;
	}
	public List<LiveRankUser> getList() {
		return list;
	}
}
