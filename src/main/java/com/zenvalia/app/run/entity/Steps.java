package com.zenvalia.app.run.entity;

/**
 * The steps walked on one day (/user/getStepsSevenList); day labels the chart's bar.
 */
public class Steps {
	private String day;
	private int steps;

	public String getDay() {
		return day;
	}
	public int getSteps() {
		return steps;
	}
}
