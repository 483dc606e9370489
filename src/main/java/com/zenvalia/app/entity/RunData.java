/*
 * Maps one themed run both to a row of the xUtils table RunData and to the JSON of the game
 * replies, so each annotated field is a JSON key and a column at once. The row is keyed by the
 * server's id rather than a generated one, so a run cached again keeps the same key.
 */
package com.zenvalia.app.entity;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A themed run (a route drawn as a picture), from /game/getRankData and /game/getGameAllDetail,
 * cached one row per id. lgtSet is the route's point set, section its split points (JSON text).
 */
@Table(name = "RunData")
public class RunData implements Serializable {

	@Column(autoGen = false, isId = true, name = "id")
	private String id;
	@Column(name = "title")
	private String title;
	@Column(name = "theme")
	private String theme;//图案
	@Column(name = "src")
	private String src;
	@Column(name = "level")
	private String level;//难度星级
	@Column(name = "area")
	private String area;
	@Column(name = "provinceId")
	private String provinceId;
	@Column(name = "provinceName")
	private String provinceName;
	/**
	 * The coordinates are text columns, so they must be parsed before any numeric use.
	 */
	@Column(name = "lng")
	private String lng;
	@Column(name = "lat")
	private String lat;
	@Column(name = "address")
	private String address;
	@Column(name = "distance")
	private double distance;//米
	@Column(name = "hotnum")
	private int hotnum;//参与人数
	@Column(name = "gameDesc")
	private String gameDesc;
	/**
	 * Besides setId and the two province setters, only section and lgtSet can be changed, so the
	 * route data is the only run data that may be rewritten before the row is saved.
	 */
	@Column(name = "section")
	private String section;
	@Column(name = "lgtSet")
	private String lgtSet;
	@Column(name = "shareurl")
	private String shareurl;
	@Column(name = "isDel")
	private String isDel;
	/**
	 * Kept on each row because /game/getRankData answers with the runs changed since a given
	 * modifytime.
	 */
	@Column(name = "modifytime")
	private String modifytime;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public String getTheme() {
		return theme;
	}
	public String getSrc() {
		return src;
	}
	public String getLevel() {
		return level;
	}
	public String getArea() {
		return area;
	}
	public String getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public String getLng() {
		return lng;
	}
	public String getLat() {
		return lat;
	}
	public String getAddress() {
		return address;
	}
	public double getDistance() {
		return distance;
	}
	public int getHotnum() {
		return hotnum;
	}
	public String getGameDesc() {
		return gameDesc;
	}
	public String getSection() {
		return section;
	}
	public void setSection(String section) {
		this.section = section;
	}
	public String getLgtSet() {
		return lgtSet;
	}
	public void setLgtSet(String lgtSet) {
		this.lgtSet = lgtSet;
	}
	public String getShareurl() {
		return shareurl;
	}
	public String getIsDel() {
		return isDel;
	}
	public String getModifytime() {
		return modifytime;
	}
}
