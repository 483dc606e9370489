package com.zenvalia.app.utils;

import com.zenvalia.app.MyApplication;

public class DrawUtil {

	public static int dip2px(float dipValue) {
		float scale = MyApplication.getContext().getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
