package com.zenvalia.app.entity;

/**
 * One picture of the live page's banner (/tencent/getCarouselList); id opens the live's detail.
 */
public class LiveAd {
	public String id;
	public String image;
}
