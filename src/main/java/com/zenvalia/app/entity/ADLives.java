package com.zenvalia.app.entity;

import java.util.List;

/**
 * The live banner reply with its envelope. The banner cell reads the entries as LiveAd.
 */
public class ADLives {
	public String code;
	public String msg;
	public List<Data> data;

	public static class Data extends LiveAd {
	}
}
