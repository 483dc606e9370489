package com.zenvalia.app.entity;

import java.util.List;

/**
 * Reply of /game/getAppGameListBySort (sort "hot"): how many runners took each themed run.
 */
public class HotEntity {
	private String code;
	private String msg;
	private List<Hot> data;

	public List<Hot> getData() {
		return data;
	}

	public static class Hot {
		private String gameId;
		private int number;

		public String getGameId() {
			return gameId;
		}
		public int getNumber() {
			return number;
		}
	}
}
