package com.zenvalia.app.entity;

import java.util.List;

/**
 * Reply of /montion/getMedalListByUserId (type 1): the ids of the medals a user has earned.
 */
public class MedalEntity {
	public String code;
	public String msg;
	public List<Data> data;

	public class Data {
		public String medalId;
	}
}
