package com.zenvalia.app.callback;

import android.content.Context;

/**
 * Held in ListenerManager.showAmin. drawableIDS is an int passed with the context.
 */
public interface ShowAmin {
	/**
	 * 动画回调
	 *
	 * @param context
	 * @param drawableIDS
	 */
	void show(Context context, int drawableIDS);
}
