/*
 * Helpers that start an activity with its extras. jumpToPersonView passes the user id as the
 * "userId" extra. jumpToWebView passes the url and the head image, then checks the first two
 * optional arguments by their type: a non-empty String becomes "isAllowShare" and a Boolean
 * becomes "isShare". Any further arguments are ignored.
 */
package com.zenvalia.app.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenvalia.app.activity.PersonDynamicActivity;
import com.zenvalia.app.activity.UhutWebViewActivity;

public class IntentUtils {
	public static void jumpToPersonView(Context mContext, String userId){
		Intent intent = new Intent(mContext, PersonDynamicActivity.class);
		intent.putExtra("userId",userId);
		mContext.startActivity(intent);
	}

    /**跳转webView，可选参数（前2个）中String类型作为isAllowShare传入，Boolean类型作为isShare传入
     * */
	public static void jumpToWebView(Context mContext, String url,String headImageUrl ,  Object ... parm){
		Intent intent = new Intent(mContext, UhutWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("ImageUrl", headImageUrl);
		//先获得标志参数
		if(parm.length!=0&&(parm[0] instanceof String)) {
			String isAllowShare = (String) parm[0];
			if (!TextUtils.isEmpty(isAllowShare)) {
				intent.putExtra("isAllowShare", isAllowShare);
			}
		}

		// The same slot may hold either type, so (true) sets only "isShare" and ("1") sets only
		// "isAllowShare".
		if(parm.length!=0&&(parm[0] instanceof Boolean)) {
			Boolean isAllowShare = (Boolean) parm[0];
			intent.putExtra("isShare", isAllowShare);
		}

		// The second argument is handled after the first, so it overwrites the same key. For
		// example, ("1", "0") ends with isAllowShare "0".
		if(parm.length>1&&(parm[1] instanceof String)) {
			String isAllowShare = (String) parm[1];
			if (!TextUtils.isEmpty(isAllowShare)) {
				intent.putExtra("isAllowShare", isAllowShare);
			}
		}

		if(parm.length>1&&(parm[1] instanceof Boolean)) {
			Boolean isAllowShare = (Boolean) parm[1];
			intent.putExtra("isShare", isAllowShare);
		}

		mContext.startActivity(intent);
	}




}
