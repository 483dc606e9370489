package com.zenvalia.app.entity;

import java.util.List;

/**
 * Reply of the training check-in list: who finished a plan's chapter.
 */
public class PunchclockEntity {
	private String code;
	private String msg;
	private List<PunchcBean> data;

	public List<PunchcBean> getData() {
		return data;
	}

	/**
	 * One check-in; name is the chapter done.
	 */
	public static class PunchcBean {
		private String userId;
		private String nickName;
		private String picture;
		public String certificationName;
		private String name;
		private String createDateTime;

		public String getUserId() {
			return userId;
		}
		public String getNickName() {
			return nickName;
		}
		public String getPicture() {
			return picture;
		}
		public String getName() {
			return name;
		}
		public String getCreateDateTime() {
			return createDateTime;
		}
	}
}
