package com.zenvalia.app.run.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A finished day's step count, kept until /user/addUserSteps has taken it. endDateTime is the
 * end of that day ("yyyy-MM-dd HH:mm:ss").
 */
@Table(name = "AddSteps")
public class AddSteps {

	@Column(autoGen = true, isId = true, name = "id")
	private int id;

	@Column(name = "steps")
	private float steps;

	@Column(name = "endDateTime")
	private String endDateTime;

	public float getSteps() {
		return steps;
	}
	public void setSteps(float steps) {
		this.steps = steps;
	}
	public String getEndDateTime() {
		return endDateTime;
	}
	public void setEndDateTime(String endDateTime) {
		this.endDateTime = endDateTime;
	}
}
