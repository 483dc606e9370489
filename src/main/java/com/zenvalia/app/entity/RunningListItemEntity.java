package com.zenvalia.app.entity;

/**
 * One row of the run history list. relationship 0 is a month header whose dataall holds a
 * RunningListFather, 2 a record whose dataall holds the run as JSON. time orders the rows
 * ("yyyy-MM-dd HH:mm:ss"), mount is the month the row belongs to.
 */
public class RunningListItemEntity {
	private int relationship;
	private int mount;
	private String time;
	private String dataall;

	public int getRelationship() {
		return relationship;
	}
	public void setRelationship(int relationship) {
		this.relationship = relationship;
	}
	public int getMount() {
		return mount;
	}
	public void setMount(int mount) {
		this.mount = mount;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getDataall() {
		return dataall;
	}
	public void setDataall(String dataall) {
		this.dataall = dataall;
	}

	/**
	 * The month header: total distance, a summary text and the month label.
	 */
	public static class RunningListFather {
		private double distance;
		private String datatnum;
		private String time;

		public double getDistance() {
			return distance;
		}
		public void setDistance(double distance) {
			this.distance = distance;
		}
		public String getDatatnum() {
			return datatnum;
		}
		public void setDatatnum(String datatnum) {
			this.datatnum = datatnum;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
	}
}
