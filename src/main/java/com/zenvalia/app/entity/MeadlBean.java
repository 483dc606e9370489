package com.zenvalia.app.entity;

/**
 * One medal: its picture (path), the picture of its details page (infoPath) and text.
 */
public class MeadlBean {
	private String name;
	private String path;
	private String infoPath;
	private String introduction;

	public String getName() {
		return name;
	}
	public String getPath() {
		return path;
	}
	public String getInfoPath() {
		return infoPath;
	}
	public String getIntroduction() {
		return introduction;
	}
}
