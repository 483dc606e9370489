package com.zenvalia.app.entity;

/**
 * A file uploaded to Qiniu: the key it is stored under (path) and the hash Qiniu answered.
 */
public class QiniuHasKey {
	private String hashCode;
	private String path;

	public void setHashCode(String hashCode) {
		this.hashCode = hashCode;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
}
