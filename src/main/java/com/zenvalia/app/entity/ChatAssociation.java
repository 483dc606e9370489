/*
 * Maps a ChatAssociation table row with rename, userId and groupId columns through xUtils
 * annotations; id carries no column annotation.
 */
package com.zenvalia.app.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "ChatAssociation")
public class ChatAssociation {
	@Column(column = "rename")
	private String rename;
	@Column(column = "userId")
	private int userId;
	@Column(column = "groupId")
	private int groupId;
	private int id;
}
