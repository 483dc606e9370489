package com.zenvalia.app.entity;

/**
 * A medal just earned, as the server returns it after a run, training or moment; shown in
 * ShowMedalDialog.
 */
public class SendMedel {
	private String name;
	private String introduction;
	private String path;

	public String getName() {
		return name;
	}
	public String getIntroduction() {
		return introduction;
	}
	public String getPath() {
		return path;
	}
}
