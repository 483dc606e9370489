package com.zenvalia.app.entity;

import java.util.List;

/**
 * A group of medals with the count earned (/montion/getMedalListByUserId, type 0).
 */
public class MedalDataBean {
	private String name;
	private String total;
	private List<MeadlBean> list;

	public String getName() {
		return name;
	}
	public String getTotal() {
		return total;
	}
	public List<MeadlBean> getList() {
		return list;
	}
}
