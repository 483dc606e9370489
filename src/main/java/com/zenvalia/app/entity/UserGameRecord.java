package com.zenvalia.app.entity;

/**
 * Reply of /user/allGameRecordList: a user's themed-run totals and records.
 */
public class UserGameRecord {
	private String code;
	private String msg;
	private RecordList data;

	public RecordList getData() {
		return data;
	}
}
