/*
 * Clickable text span that draws in a fixed colour and, on click, opens the person view for the
 * stored user id, with the exact behaviour chosen by type.
 */
package com.zenvalia.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenvalia.app.activity.DynamicDetailActivity;
import com.zenvalia.app.utils.IntentUtils;

public class ShuoMClickableSpan extends ClickableSpan {
	String string;
	Context context;
	private String userId;
	int type;

	public ShuoMClickableSpan(String string, Context context, String userId, int type) {
		this.string = string;
		this.context = context;
		this.userId = userId;
		this.type = type;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Only the colour is set and super is not called, so the span does not turn on an
		// underline.
		ds.setColor(0xFF8CC63F);
	}

	@Override
	public void onClick(View widget) {
		// Types other than 1 and 2 do nothing on click.
		switch (type) {
			case 1:
				//跳转个人主页
				IntentUtils.jumpToPersonView(context, userId);
				break;
			// When userId matches the one held by DynamicDetailActivity, the current screen is
			// finished instead, which requires context to be an Activity.
			case 2:
				//跳转个人主页，或者返回上一级
				if (DynamicDetailActivity.thisUSerId.equals(userId)) {
					((Activity) context).finish();
					return;
				}
				IntentUtils.jumpToPersonView(context, userId);
				break;
		}
	}
}
