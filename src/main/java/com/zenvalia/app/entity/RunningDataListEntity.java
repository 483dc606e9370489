/*
 * Describes one running record in a list: distance as a double, duration as an int, end date-time,
 * local and record ids, and int flags for abnormal status and isUhut. It extends BaseEntity; its
 * accessors store and return values without validation.
 */
package com.zenvalia.app.entity;

public class RunningDataListEntity extends BaseEntity{
	private double distance;
	private String endDateTime;
	private int isAbnormal;
	private String localId;
	private String recordsId;
	private int time;
	/**
	 * 运动日志是否使用uhut跑步
	 * 0 非uhut的运动
	 * 1 uhut的运动
	 */
	private int isUhut;
	public int getIsUhut() {
		return isUhut;
	}
	/**
	 * Accepts any int; only 0 and 1 have the meanings given in the comment above.
	 */
	public void setIsUhut(int isUhut) {
		this.isUhut = isUhut;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public String getEndDateTime() {
		return endDateTime;
	}
	public void setEndDateTime(String endDateTime) {
		this.endDateTime = endDateTime;
	}
	public int getIsAbnormal() {
		return isAbnormal;
	}
	public void setIsAbnormal(int isAbnormal) {
		this.isAbnormal = isAbnormal;
	}
	public String getLocalId() {
		return localId;
	}
	public void setLocalId(String localId) {
		this.localId = localId;
	}
	public String getRecordsId() {
		return recordsId;
	}
	public void setRecordsId(String recordsId) {
		this.recordsId = recordsId;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
}
