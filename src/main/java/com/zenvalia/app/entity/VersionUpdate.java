package com.zenvalia.app.entity;

/**
 * Reply of /user/checkAutoUpdate. update is "yes" or "no"; img is a path under the image host.
 */
public class VersionUpdate {
	private String code;
	private String msg;
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String update;
		private String new_version;
		private String apk_url;
		private String update_log;
		private String img;

		public String getUpdate() {
			return update;
		}
		public String getNew_version() {
			return new_version;
		}
		public String getApk_url() {
			return apk_url;
		}
		public String getUpdate_log() {
			return update_log;
		}
		public String getImg() {
			return img;
		}
	}
}
