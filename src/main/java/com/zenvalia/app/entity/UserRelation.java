/*
 * Stores, via xUtils column annotations, one relation row between the logged-in user (myUserId)
 * and another userId, with follow and friend or block flags kept as strings.
 */
package com.zenvalia.app.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "UserRelation")
public class UserRelation {
	   @Column(column = "userId")
	   public String userId;
	   
	   //isFollow	是否关注自己，1=关注，0=取消
	   @Column(column = "isFollow")
	   public String isFollow;
	   
	   //isblack	1 是好友 0不是好友 2拉黑
	   @Column(column = "isblack")
	   public String isblack;
	   
	   //当前登录用户的userId
	   @Column(column = "myUserId")
	   public String myUserId;
	   public int id;
}
