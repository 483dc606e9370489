package com.zenvalia.app.entity;

import java.util.List;

/**
 * One row of the medal wall. beenType 1 is a divider, 2 a group header (titleName, total), 3 up to
 * three medals.
 */
public class MedalListBeen {
	private int beenType;
	private String titleName;
	private String total;
	private List<MeadlBean> meadlBeanList;

	public int getBeenType() {
		return beenType;
	}
	public void setBeenType(int beenType) {
		this.beenType = beenType;
	}
	public String getTitleName() {
		return titleName;
	}
	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public List<MeadlBean> getMeadlBeanList() {
		return meadlBeanList;
	}
	public void setMeadlBeanList(List<MeadlBean> meadlBeanList) {
		this.meadlBeanList = meadlBeanList;
	}
}
