/*
 * Holds a training plan's detail as nested beans: info describes the plan, videos lists its
 * chapters with the tools each needs, and users lists members who checked in lately. Every nested
 * class also implements Serializable, because Java serialization walks the whole object graph and
 * any non-serializable nested object it reaches would make writing the plan fail.
 */
package com.zenvalia.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A training plan with its videos (data of /train/getTrainPlanDetail). Serializable because it
 * is handed to the player and share screens in Intent extras.
 */
public class PlanInfoBean implements Serializable {
	private InfoBean info;
	private List<videos> videos;
	private List<UsersBean> users;//最近打卡的用户

	public InfoBean getInfo() {
		return info;
	}
	public List<videos> getVideos() {
		return videos;
	}
	public List<UsersBean> getUsers() {
		return users;
	}

	public static class InfoBean implements Serializable {
		private int id;
		private String name;
		private String desc;
		private int catId;
		private int showVid;//默认显示的视频

		public int getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String getDesc() {
			return desc;
		}
		public int getCatId() {
			return catId;
		}
		public int getShowVid() {
			return showVid;
		}
	}

	// one video (chapter) of the plan
	public static class videos implements Serializable {
		/**
		 * Among the video fields only path and isSelect have setters, so they are the only two
		 * values the app changes after parsing; the rest keep what the reply gave.
		 */
		private int vid;
		private int pid;
		private String name;
		private String img;
		private String url;
		private String path;//本地已下载的文件
		private int time;//秒
		private String kcal;
		private String levelName;
		private float levelNum;
		private int isSelect;
		private int isFinish;
		private List<ToolsBean> tools;

		public int getVid() {
			return vid;
		}
		public int getPid() {
			return pid;
		}
		public String getName() {
			return name;
		}
		public String getImg() {
			return img;
		}
		public String getUrl() {
			return url;
		}
		public String getPath() {
			return path;
		}
		public void setPath(String path) {
			this.path = path;
		}
		public int getTime() {
			return time;
		}
		public String getKcal() {
			return kcal;
		}
		public String getLevelName() {
			return levelName;
		}
		public float getLevelNum() {
			return levelNum;
		}
		public int getIsSelect() {
			return isSelect;
		}
		public void setIsSelect(int isSelect) {
			this.isSelect = isSelect;
		}
		public int getIsFinish() {
			return isFinish;
		}
		public List<ToolsBean> getTools() {
			return tools;
		}

		/**
		 * Each tool is wrapped in its own object that holds only its name, so reading the tool
		 * names means mapping the list through getToolName.
		 */
		public static class ToolsBean implements Serializable {
			private String toolName;

			public String getToolName() {
				return toolName;
			}
		}
	}

	/**
	 * Unlike PunchcBean, whose certificationName is public, every field here is private and read
	 * through a getter.
	 */
	public static class UsersBean implements Serializable {
		private String userId;
		private String nickName;
		private String picture;
		private String certificationName;

		public String getUserId() {
			return userId;
		}
		public String getNickName() {
			return nickName;
		}
		public String getPicture() {
			return picture;
		}
		public String getCertificationName() {
			return certificationName;
		}
	}
}
