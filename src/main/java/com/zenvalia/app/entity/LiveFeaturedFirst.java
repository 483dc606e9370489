package com.zenvalia.app.entity;

/**
 * One entry of the recommended lives (/tencent/appLiveRecommendList). The list is only parsed
 * and handed on; no field of an entry is read.
 */
public class LiveFeaturedFirst {
}
