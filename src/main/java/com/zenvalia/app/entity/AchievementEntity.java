/*
 * A plain bean holding an achievement's name, a description string and an int image value, each
 * read and written through its own getter and setter with no checks.
 */
package com.zenvalia.app.entity;

public class AchievementEntity {
	private String achievename;
	private String decString;
	private int imgs;
	public int getImgs() {
		return imgs;
	}
	public void setImgs(int imgs) {
		this.imgs = imgs;
	}
	public String getAchievename() {
		return achievename;
	}
	public void setAchievename(String achievename) {
		this.achievename = achievename;
	}
	public String getDecString() {
		return decString;
	}
	public void setDecString(String decString) {
		this.decString = decString;
	}
}
