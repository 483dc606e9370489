package com.zenvalia.app.entity;

/**
 * A user's sport summary (data of /user/getUserSportInfo): totals, the last activity and the
 * star levels reached in running (motionLevel) and training (trainLevel).
 */
public class MotionEntity {
	private String sportDistance;//米
	private String sportNum;//运动次数
	private int sportTimes;//秒
	private LastSport lastSport;
	private Level motionLevel;
	private Level trainLevel;

	public String getSportDistance() {
		return sportDistance;
	}
	public String getSportNum() {
		return sportNum;
	}
	public int getSportTimes() {
		return sportTimes;
	}
	public LastSport getLastSport() {
		return lastSport;
	}
	public Level getMotionLevel() {
		return motionLevel;
	}
	public Level getTrainLevel() {
		return trainLevel;
	}

	public static class LastSport {
		private String title;
		private String name;
		private String time;
		private String dateTime;

		public String getTitle() {
			return title;
		}
		public String getName() {
			return name;
		}
		public String getTime() {
			return time;
		}
		public String getDateTime() {
			return dateTime;
		}
	}

	// id "0" or "" when no level is reached yet
	public static class Level {
		private String id;
		private String name;
		private String starNum;

		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String getStarNum() {
			return starNum;
		}
	}
}
