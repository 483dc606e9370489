package com.zenvalia.app.utils;

import android.content.Context;

import com.zenvalia.app.custom.IssLoadingDialog;

/**
 * Loading dialogs of the older screens. Both only create the dialog: the screens create it early
 * (e.g. in initView) and call show() when a request starts.
 */
public class DialogUtil {

	public static IssLoadingDialog showLoadDialog(Context context) {
		return new IssLoadingDialog(context);
	}

	public static IssLoadingDialog addLoadingDialog(Context context) {
		return new IssLoadingDialog(context);
	}
}
