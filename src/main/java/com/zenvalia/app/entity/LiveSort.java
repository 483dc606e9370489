package com.zenvalia.app.entity;

/**
 * A live category (/tencent/liveType); type "0" is the recommended list. checked marks the chosen
 * tab.
 */
public class LiveSort {
	private String type;
	private String name;
	private String picture;
	private boolean checked;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPicture() {
		return picture;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
