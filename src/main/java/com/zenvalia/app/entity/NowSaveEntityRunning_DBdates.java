/*
 * Maps one saved running record onto the xUtils table NowSaveEntityRunning_DBdates, one column per
 * annotated field. The columns cover game flags, start time, user and token, serialized track and
 * point data, totals for speed, time, altitude and distance, best split times, steps and stop
 * type. Fields are private and reached only through the accessors below, and toString turns the
 * whole object into JSON with Gson. The database does not generate the primary key, so the caller
 * must set id before saving.
 */
package com.zenvalia.app.entity;

import com.google.gson.Gson;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "NowSaveEntityRunning_DBdates")
public class NowSaveEntityRunning_DBdates extends BaseEntity {
	/**
	 * autoGen=false makes id a caller-supplied key. Two records saved with the same id land on the
	 * same row, and a record left at the int default of 0 uses 0 as its key.
	 */
	@Column(autoGen = false, isId = true, name="id")
	private int id;
	 //是否游戏
	@Column(name="isGame")
	private int isGame;
	//游戏名称
	@Column(name="gameName")
	private String gameName;
	public static int nowType=0;
	@Column(name="catid")
	private int catid;
	@Column(name="startDateTime")
	private String startDateTime;
	@Column(name="token")
	private String token;
	@Column(name="user_id")
	private String user_id;
	/**
	 * The track list is kept as a single String column, so it has to be turned into text before it
	 * is set and parsed again after it is read.
	 */
	@Column(name="lnlalist")
	private String lnlalist;
	@Column(name="points")
	private String points;
	@Column(name="allspeed")
	private String allspeed;
	@Column(name="alltime")
	private int alltime;
	@Column(name="allaltitude")
	private String allaltitude;
	/**
	 * The explicit 0 only restates the float default. Distance is the only float column, while
	 * endTime below is a double.
	 */
	@Column(name="distance")
	private float distance=0;
	@Column(name="account")
	private int account;
	@Column(name="gameId")
	private int gameId;
	@Column(name="firstLc")
	private String firstLc;
	@Column(name="section")
	private String section;
	@Column(name="nowSaveId")
	private int nowSaveId;
	@Column(name="max3kmTime")
	private int max3kmTime;
	@Column(name="max5kmTime")
	private int max5kmTime;
	@Column(name="max21kmTime")
	private int max21kmTime;
	@Column(name="max42kmTime")
	private int max42kmTime;
	@Column(name="nowPhoto")
	private String nowPhoto;
	@Column(name="stepCount")
	private int stepCount;
	@Column(name="trace")
	private String trace;
	@Column(name="styleSection")
	private String styleSection;
	
	@Column(name="endTime")
	private double endTime;
	
	@Column(name="stopType")
	private int stopType;
	
	

	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	public int getIsGame() {
		return isGame;
	}
	public void setIsGame(int isGame) {
		this.isGame = isGame;
	}
	public int getGameId() {
		return gameId;
	}
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
	/**
	 * isGame() and setGame() read and write the same isGame field as getIsGame() and setIsGame().
	 * Despite the is-prefix, it returns an int, so callers compare it with a number rather than
	 * treat it as a boolean.
	 */
	public int isGame() {
		return isGame;
	}
	public void setGame(int isGame) {
		this.isGame = isGame;
	}
	public int getAccount() {
		return account;
	}
	public void setAccount(int account) {
		this.account = account;
	}
	public String getStyleSection() {
		return styleSection;
	}
	public void setStyleSection(String styleSection) {
		this.styleSection = styleSection;
	}
	public String getTrace() {
		return trace;
	}
	public void setTrace(String trace) {
		this.trace = trace;
	}
	public int getStepCount() {
		return stepCount;
	}
	public void setStepCount(int stepCount) {
		this.stepCount = stepCount;
	}

	public String getFirstLc() {
		return firstLc;
	}
	public void setFirstLc(String firstLc) {
		this.firstLc = firstLc;
	}
	public String getSection() {
		return section;
	}
	public void setSection(String section) {
		this.section = section;
	}
	public int getStopType() {
		return stopType;
	}
	public void setStopType(int stopType) {
		this.stopType = stopType;
	}
	public int getMax3kmTime() {
		return max3kmTime;
	}
	public void setMax3kmTime(int max3kmTime) {
		this.max3kmTime = max3kmTime;
	}
	public int getMax5kmTime() {
		return max5kmTime;
	}
	public void setMax5kmTime(int max5kmTime) {
		this.max5kmTime = max5kmTime;
	}
	public int getMax21kmTime() {
		return max21kmTime;
	}
	public void setMax21kmTime(int max21kmTime) {
		this.max21kmTime = max21kmTime;
	}
	public int getMax42kmTime() {
		return max42kmTime;
	}
	public void setMax42kmTime(int max42kmTime) {
		this.max42kmTime = max42kmTime;
	}
	public String getNowPhoto() {
		return nowPhoto;
	}
	public void setNowPhoto(String nowPhoto) {
		this.nowPhoto = nowPhoto;
	}
	public double getEndTime() {
		return endTime;
	}
	public void setEndTime(double endTime) {
		this.endTime = endTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAllspeed() {
		return allspeed;
	}

	public void setAllspeed(String allspeed) {
		this.allspeed = allspeed;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getLnlalist() {
		return lnlalist;
	}

	public void setLnlalist(String lnlalist) {
		this.lnlalist = lnlalist;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public int getAlltime() {
		return alltime;
	}

	public void setAlltime(int alltime) {
		this.alltime = alltime;
	}

	public String getAllaltitude() {
		return allaltitude;
	}

	public void setAllaltitude(String allaltitude) {
		this.allaltitude = allaltitude;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
	}

	public int getCatid() {
		return catid;
	}

	public void setCatid(int catid) {
		this.catid = catid;
	}

	public int getNowSaveId() {
		return nowSaveId;
	}

	public void setNowSaveId(int nowSaveId) {
		this.nowSaveId = nowSaveId;
	}

	@Override
	public String toString() {
		// Gson builds the JSON from every non-static instance field, so nowType is left out. A new
		// Gson instance is created on each call.
		return new Gson().toJson(this);
	}

}
