package com.zenvalia.app.callback;

/**
 * Held in ListenerManager.shareWeibo. The share outcome arrives as a boolean.
 */
public interface ShareWeibo {
	/**
	 * 微博分享监听
	 * 
	 * @param result
	 */
	void isWeibo(boolean result);
}
