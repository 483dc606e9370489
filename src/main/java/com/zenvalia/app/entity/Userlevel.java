package com.zenvalia.app.entity;

import java.util.List;

/**
 * A running or training level with its three stages (/montion/motionUserStarLevelList,
 * /train/trainUserStarLevelList).
 */
public class Userlevel {
	private String name;
	private List<Levels> list;

	public String getName() {
		return name;
	}
	public List<Levels> getList() {
		return list;
	}
}
