package com.zenvalia.app.entity;

/**
 * One themed run a user finished (an element of RecordList.gameRecord). distance in metres, time in
 * seconds.
 */
public class GameRecord {
	private String gameId;
	private String gameTitle;
	private String cityId;
	private String distance;
	private String time;
	private String createDateTime;

	public String getGameId() {
		return gameId;
	}
	public String getGameTitle() {
		return gameTitle;
	}
	public String getCityId() {
		return cityId;
	}
	public String getDistance() {
		return distance;
	}
	public String getTime() {
		return time;
	}
	public String getCreateDateTime() {
		return createDateTime;
	}
}
