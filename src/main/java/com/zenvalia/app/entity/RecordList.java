/*
 * Holds the summary shown on the record page (totals kept as strings, plus user name and picture)
 * together with the list of game records.
 */
package com.zenvalia.app.entity;

import java.util.List;

/**
 * 记录页面
 */
public class RecordList {
	/** 总里程 */
	private String num;
	/** 运动时间 */
	private String sumTime;
	/** 运动距离统计 */
	private String sumDistance;
	/** 记录统计 */
	private String sumUserRecord;
	/** 昵称 */
	private String userName;
	/** 头像 */
	private String userPic;
	/** 比赛记录 */
	private List<GameRecord> gameRecord;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getSumTime() {
		return sumTime;
	}

	public void setSumTime(String sumTime) {
		this.sumTime = sumTime;
	}

	public String getSumDistance() {
		return sumDistance;
	}

	public void setSumDistance(String sumDistance) {
		this.sumDistance = sumDistance;
	}

	public String getSumUserRecord() {
		return sumUserRecord;
	}

	public void setSumUserRecord(String sumUserRecord) {
		this.sumUserRecord = sumUserRecord;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPic() {
		return userPic;
	}

	public void setUserPic(String userPic) {
		this.userPic = userPic;
	}

	public List<GameRecord> getGameRecord() {
		return gameRecord;
	}

	public void setGameRecord(List<GameRecord> gameRecord) {
		this.gameRecord = gameRecord;
	}

	/**
	 * Builds the text by concatenation in field order. A null field prints as "null", so num "12"
	 * with a null userPic gives "num=12" and "userPic=null". gameRecord prints through
	 * List.toString, which calls toString on each GameRecord element.
	 */
	@Override
	public String toString() {
		return "RecordList [num=" + num + ", sumTime=" + sumTime
				+ ", sumDistance=" + sumDistance + ", sumUserRecord="
				+ sumUserRecord + ", userName=" + userName + ", userPic="
				+ userPic + ", gameRecord=" + gameRecord + "]";
	}

}
