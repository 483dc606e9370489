package com.zenvalia.app.entity;

/**
 * A run photo as the server stored it (/montion/notifyRecordsPicPath): its id and path.
 */
public class PhotosNetAdds {
	private int id;
	private String path;

	public int getId() {
		return id;
	}
	public String getPath() {
		return path;
	}
}
