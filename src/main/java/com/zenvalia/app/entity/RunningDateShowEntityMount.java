/*
 * Holds three package-private int values, a mount and two flags, each 0 until set.
 */
package com.zenvalia.app.entity;

public class RunningDateShowEntityMount {
	int mount;
	int ishave;
	public int getMount() {
		return mount;
	}

	public void setMount(int mount) {
		this.mount = mount;
	}

	public int getIshave() {
		return ishave;
	}

	public void setIshave(int ishave) {
		this.ishave = ishave;
	}

	/**
	 * Declared after the methods, but an ordinary instance field like the other two.
	 */
	int isButton;

	public int getIsButton() {
		return isButton;
	}

	public void setIsButton(int isButton) {
		this.isButton = isButton;
	}

}
