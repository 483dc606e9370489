/*
 * Models a follow list: follow and follower counts, a total, and user entries with profile,
 * mileage and relationship fields. Users are compared by id, so hashed collections treat two
 * entries with the same id as one user.
 */
package com.zenvalia.app.entity;

import java.util.List;

public class FriendDTO{
	public String followNumber;//关注用户数量
	public String followedNumber;//被关注用户数量
	public String count;//关注总人数
	public List<User> users;
	public class User{
		public String id;//id
		public String isOffiUser;//0 代表不是官方人员，1代表是
		public String userId;//用户名
		public String nickName;//昵称
		public String picture;//头像
		public String totalDistance;//总里程 公里
		public String realName;//真实姓名
		public String gender;//性别，1：男，0：女 ,2:保密
		public String levelName;//用户等级名称
		public String distance;//和当前用户里程数之差 km
		public  String age;//勿动
		public String createTime;//关注时间
		public String isFriends;//0代表关注，1代表好友
		public String actId;//活动ID：0没有活动，有活动就给出活动id
		/**
		 * Starts as "0", while the other fields start null.
		 */
		public  String certificationName = "0";
		@Override
		public String toString() {
			return "User [id=" + id + ", isOffiUser=" + isOffiUser
					+ ", userId=" + userId + ", nickName=" + nickName
					+ ", picture=" + picture + ", totalDistance="
					+ totalDistance + ", realName=" + realName + ", gender="
					+ gender + ", levelName=" + levelName + ", distance="
					+ distance + ", age=" + age + "]";
		}
		/**
		 * Two Users are equal when their ids are equal; any other type falls back to identity
		 * comparison.
		 */
		@Override
		public boolean equals(Object o) {
			if (o instanceof User) {
				User user = (User) o;
				return this.id.equals(user.id);
			}
			return super.equals(o);
		}
		@Override
		public int hashCode() {
			// Returns 0 for a null id, so the hash follows the same id that equals compares.
			return id == null ? 0 : id.hashCode();
		}
	}
	@Override
	public String toString() {
		return "FriendDTO [count=" + count + ", followNumber=" + followNumber
				+ ", followedNumber=" + followedNumber + ", users=" + users
				+ "]";
	}
	
}
