package com.zenvalia.app.entity;

import java.util.Objects;

/**
 * One choice of the themed-run filter and sort popups: a sort mode or theme (name), or a city
 * (provinceId, provinceName). Two choices are equal when they name the same thing, whatever is
 * selected.
 */
public class Condition {
	private String id;
	private String name;
	private String provinceId;
	private String provinceName;
	private boolean select;

	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Condition)) {
			return false;
		}
		Condition c = (Condition) o;
		return Objects.equals(id, c.id) && Objects.equals(name, c.name)
				&& Objects.equals(provinceId, c.provinceId)
				&& Objects.equals(provinceName, c.provinceName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, name, provinceId, provinceName);
	}
}
