/*
 * Holds the reply's code, message and list of saved pages.
 */
package com.zenvalia.app.entity;

import java.util.List;

/**
 * Reply of /user/getCollectionList.
 */
public class Collection {
	public String code;
	public String msg;
	public List<Collecltiondata> data;
}
