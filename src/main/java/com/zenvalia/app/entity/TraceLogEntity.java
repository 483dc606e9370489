package com.zenvalia.app.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The raw location log of a finished run, kept until WifiUpDateService has sent it to
 * /server/addErrorLog.
 */
@Table(name = "TraceLogEntity")
public class TraceLogEntity {

	@Column(autoGen = true, isId = true, name = "id")
	private int id;

	@Column(name = "trace")
	private String trace;//RunningTraceEntity list as JSON

	public int getId() {
		return id;
	}
	public String getTrace() {
		return trace;
	}
	public void setTrace(String trace) {
		this.trace = trace;
	}
}
