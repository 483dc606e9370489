package com.zenvalia.app.entity;

/**
 * One saved page of the user's collection. type 1 is a news item (informationId), others a web
 * page (url).
 */
public class Collecltiondata {
	public String id;
	public int userId;
	public int type;
	public String informationId;
	public String url;
	public String img;
	public String title;
}
