/*
 * Pairs a photo's numeric id with a path string; the class only stores the two values.
 */
package com.zenvalia.app.entity;

public class Photos_Imgs {
	private int photosid;
	private String path;
	public int getPhotosid() {
		return photosid;
	}
	public void setPhotosid(int photosid) {
		this.photosid = photosid;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}

}
