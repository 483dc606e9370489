package com.zenvalia.app.entity;

import java.util.List;

/**
 * Reply of /game/getRankData: the themed runs changed since the given modifytime.
 */
public class RunThemeEntity {
	private String code;
	private String msg;
	private List<RunData> data;

	public List<RunData> getData() {
		return data;
	}
}
