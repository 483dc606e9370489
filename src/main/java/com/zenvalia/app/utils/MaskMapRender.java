package com.zenvalia.app.utils;

import android.graphics.Canvas;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CustomRenderer;

/**
 * Lays a translucent dark mask over the whole map, under the route drawn on it, so the coloured
 * track stands out on the run-detail map.
 */
public class MaskMapRender implements CustomRenderer {

	/** 遮罩颜色 */
	private static final int MASK_COLOR = Color.argb(90, 0, 0, 0);

	public MaskMapRender(AMap aMap) {
	}

	@Override
	public void onDrawFrame(Canvas canvas) {
		canvas.drawColor(MASK_COLOR);
	}
}
