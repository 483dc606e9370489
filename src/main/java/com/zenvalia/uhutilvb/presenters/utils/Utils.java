/*
 * Static helpers for the live screens: number display, the share link, clickable links in text,
 * moving a layout above the soft keyboard, and two confirm dialogs, one to end a live left running
 * earlier and one to warn about a non-WiFi network. They keep no state of their own; the dialog
 * helpers read stored values and system services on each call.
 */
package com.zenvalia.uhutilvb.presenters.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvalia.app.callback.CallObject;
import com.zenvalia.app.custom.mAlertDialog;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.HttpHelper;
import com.zenvalia.app.utils.IntentUtils;
import com.zenvalia.uhutilvb.presenters.LiveHttpHelper;
import com.zenvalia.uhutilvb.presenters.view.LiveActivity;

/**
 * 直播模块的工具
 */
public class Utils {

    /** 数字显示: under 10000 as it is, else in 万 with digits decimals (12345, 1 → "1.2万") */
    public static String conversion(int num, int digits) {
        // Below 10000 the number is returned as plain decimal text; negative numbers also take
        // this branch.
        if (num < 10000) {
            return String.valueOf(num);
        }
        // Example: 12345 with digits 1 formats 1.2345 with "%.1f" to "1.2", then adds "万".
        // Formatting uses the default locale, so the decimal mark follows it.
        return String.format("%." + digits + "f", num / 10000.0) + "万";
    }

    /** 直播的分享页 */
    public static String getLiveShareUrl(Context context, String liveId, String hostUserId) {
        // The base address is read from stored service settings on every call; liveId and
        // hostUserId are appended as given.
        return ServiceSPHelper.readOneValue(context, "phonecms") + "/share/live?liveId=" + liveId + "&userId=" + hostUserId;
    }

    /** 文字中的链接可点击, opened in the app's web view */
    public static Spannable addContentClickSpan(SpannableString spanString, final Context context) {
        return PatternUtil.getClickStr(context, spanString, new PatternUtil.OnUrlClickListener() {
            @Override
            public void onUrlClick(String url) {
                // The URL goes through urlTesting before the web view opens it, with an empty
                // title.
                IntentUtils.jumpToWebView(context, com.zenvalia.app.utils.Utils.urlTesting(url), "");
            }
        });
    }

    public static void addClickSpan(TextView textView, String text, Context context) {
        textView.setText(addContentClickSpan(new SpannableString(text), context));
        // Without LinkMovementMethod the clickable spans in a TextView would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 软键盘弹出时上移 root, so that scrollToView stays above the keyboard.
     */
    public static void controlKeyboardLayout(final FrameLayout root, final FrameLayout scrollToView) {
        // Each call adds a new listener to root's tree observer; none is removed here.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                // Height of the window hidden below the visible frame, which includes the keyboard
                // when it is up.
                int invisibleHeight = root.getRootView().getHeight() - rect.bottom;
                // A gap over 100 px counts as the keyboard being shown; a smaller gap resets the
                // scroll to the top.
                if (invisibleHeight > 100) {
                    int[] location = new int[2];
                    scrollToView.getLocationInWindow(location);
                    // Example: view bottom at 1500 px and visible bottom at 1200 px gives 300, so
                    // root scrolls up 300 px; a view already above the keyboard gives 0 or less
                    // and nothing scrolls.
                    int scrollHeight = location[1] + scrollToView.getHeight() - rect.bottom;
                    if (scrollHeight > 0) {
                        root.scrollTo(0, scrollHeight);
                    }
                } else {
                    root.scrollTo(0, 0);
                }
            }
        });
    }

    /**
     * 上次的直播没有正常结束 (its heartbeat time is still stored): offer to end it on the server.
     */
    public static void showHasLiveDialog(Activity activity) {
        // No dialog while a LiveActivity exists or when the stored liveTime is 0.
        if (LiveActivity.isExist || UserInfoSpHelper.getLong("liveTime", 0L) == 0) {
            return;
        }
        final String liveId = UserInfoSpHelper.getString("liveId", "");
        new mAlertDialog(activity).builder().setMsg("\n\n上次的直播没有正常结束，是否结束该直播?\n\n").setPositiveButton("结束直播", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // liveTime is cleared before the server call, so the dialog is not offered again
                // whatever the call returns; the reply is ignored.
                UserInfoSpHelper.putLong("liveTime", 0L);
                LiveHttpHelper.getInstance().notifyServerLiveStop(liveId, new HttpHelper.CallResult() {
                    @Override
                    public void callString(String json) {
                    }
                });
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * 非WiFi网络时提示; "退出" calls callObject.
     */
    public static void showNetIsNotWifiDialog(Activity activity, String msg, final CallObject callObject) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Nothing is shown with no active network or on WiFi.
        if (info == null || info.getType() == ConnectivityManager.TYPE_WIFI) {
            return;
        }
        new mAlertDialog(activity).builder().setMsg("\n" + msg + "\n").setPositiveButton("继续", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setNegativeButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "退出" passes null to the callback; "继续" only closes the dialog.
                callObject.callObject(null);
            }
        }).show();
    }
}
