package com.zenvalia.app.entity;

/**
 * A training plan of the course list (/train/getTrainPlanList, data.data): vNum videos, tNum
 * seconds, kNum kcal; isAdd 1 when the user joined it.
 */
public class TrainingVideo {
	private int planId;
	private String name;
	private String img;
	private String toolName;
	private String levelName;
	private float levelNum;
	private int vNum;
	private int tNum;
	private String kNum;
	private int isAdd;

	public int getPlanId() {
		return planId;
	}
	public String getName() {
		return name;
	}
	public String getImg() {
		return img;
	}
	public String getToolName() {
		return toolName;
	}
	public String getLevelName() {
		return levelName;
	}
	public float getLevelNum() {
		return levelNum;
	}
	public int getvNum() {
		return vNum;
	}
	public int gettNum() {
		return tNum;
	}
	public String getkNum() {
		return kNum;
	}
	public int getIsAdd() {
		return isAdd;
	}
}
