package com.zenvalia.app.entity;

/**
 * A training plan suggested on the home page.
 */
public class RecommendTrain {
	private int planid;
	private String name;
	private String imgUrl;

	public int getPlanid() {
		return planid;
	}
	public String getName() {
		return name;
	}
	public String getImgUrl() {
		return imgUrl;
	}
}
