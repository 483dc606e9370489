/*
 * Handles broadcasts from the JPush SDK. Each broadcast first re-registers notification builder 1
 * with the app icon, then dispatches on the intent action, but only when the push carries extra
 * JSON and a user is logged in. Friend-message pushes for the current user bump a static counter
 * and rebroadcast it locally, and custom messages may log the user out through onlyUser. Opened
 * notifications route by their "type" field to a web page, a live room, a training plan or the
 * welcome screen. Other actions are only logged, and parse failures are printed and swallowed.
 */
package com.zenvalia.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.zenvalia.app.MyApplication;
import com.zenvalia.app.R;
import com.zenvalia.app.activity.TrainingVideoDetailActivity;
import com.zenvalia.app.activity.TrainingVideoListActivity;
import com.zenvalia.app.activity.UhutWebViewActivity;
import com.zenvalia.app.activity.WelcomeActivity;
import com.zenvalia.app.callback.ListenerManager;
import com.zenvalia.app.entity.JpushEntiyExtra;
import com.zenvalia.app.entity.UserInfo;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.uhutilvb.presenters.model.CurLiveInfo;
import com.zenvalia.uhutilvb.presenters.model.MySelfInfo;
import com.zenvalia.uhutilvb.presenters.view.LiveActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JpushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPush";
    /**
     * Static so the count outlives each receiver instance, which Android creates per broadcast; it
     * only grows here and is never reset in this class.
     */
    public static int messageCount = 0;
    /**
     * Holds the type of the last opened notification; it is set only in the opened-notification
     * branch.
     */
    private String type;

    @Override
    public void onReceive(Context context, Intent intent) {
        // 设置通知
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(MyApplication.getContext());
        // Re-applied on every broadcast so builder ID 1 always carries the app icon in the status
        // bar.
        builder.statusBarDrawable = R.drawable.uhut_icon;
        JPushInterface.setPushNotificationBuilder(1, builder);

        Bundle bundle = intent.getExtras();
        LogUhut.e(TAG, "[JpushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        String contentType = bundle.getString("cn.jpush.android.CONTENT_TYPE");
        String extraStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
        LogUhut.e(TAG, "发送消息=====》" + contentType + "\n" + extraStr);
        // Without extra JSON or a logged-in user, every action below is skipped, including
        // registration and connection events; this also guarantees onlyUser sees a non-null user
        // ID.
        if (extraStr != null && UserInfo.getInstance().getUserId() != null) {
            JSONObject obj;
            try {
                obj = new JSONObject(extraStr);
                if (contentType != null) {
                    // A missing userId key throws JSONException here; it is caught below and the
                    // action dispatch still runs.
                    if (contentType.equals("friend_message_notify") && obj.getString("userId").equals(UserInfo.getInstance().getUserId())) {
                        messageCount++;
                        // Sent through LocalBroadcastManager, so only receivers in this process
                        // registered for uhut.MESSAGECOUNT get the new total, e.g. 3 after three
                        // matching pushes.
                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                        Intent i = new Intent();
                        i.setAction("uhut.MESSAGECOUNT");
                        i.putExtra("messageCount", messageCount);
                        localBroadcastManager.sendBroadcast(i);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                LogUhut.e(TAG, "[JpushReceiver] 接收Registration Id : " + regId);

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                LogUhut.e(TAG, "[JpushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                //处理自定义消息，比如单点登录

                onlyUser(context, bundle);

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                LogUhut.e(TAG, "[JpushReceiver] 接收到推送下来的通知");
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                LogUhut.e("5", "[JpushReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                LogUhut.e(TAG, "[JpushReceiver] 用户点击打开了通知");
                JSONObject jsonObject;
                try {

                    // Any exception in this branch, such as a missing key or a non-numeric roomNum
                    // or planId, is caught at the end, so the tap opens nothing.
                    jsonObject = new JSONObject(extraStr);
                    type = jsonObject.getString("type");
                    //点击推送状态栏到uhutweb中
                    if (type.equals("link_message")) {
                        String url = jsonObject.getString("link");
                        // Only links on the app's own domain get the sign appended; other URLs
                        // open unchanged.
                        if (isUhutHost(url)) {
                            url = Utils.appendUhutSign(url);
                        }

                        //打开自定义的Activity
                        Intent i = new Intent(context, UhutWebViewActivity.class);
                        // The whole push bundle is forwarded, so the web activity receives the
                        // JPush extras next to the url extra.
                        i.putExtras(bundle);
                        // NEW_TASK is required because a receiver context is not an Activity;
                        // CLEAR_TOP reuses an existing instance by finishing the activities above
                        // it.
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.putExtra("url", url);
                        context.startActivity(i);
                    } else if (type.equals("live_create")) {
                        //点击推送状态栏打开直播界面
                        if (LiveActivity.isExist) {
                            //直播间已打开时切换直播
                            if (ListenerManager.getInstance().getCallSwichLive() != null) {
                                // When the room is already showing, the registered switch callback
                                // receives roomNum as an int plus liveId and hostId strings; with
                                // no callback registered the tap does nothing.
                                Map<String, Object> jsonMap = new HashMap<>();
                                jsonMap.put("roomNum", Integer.parseInt(jsonObject.getString("roomNum")));
                                jsonMap.put("liveId", jsonObject.getString("liveId"));
                                jsonMap.put("hostId", jsonObject.getString("hostId"));
                                ListenerManager.getInstance().getCallSwichLive().callSwichLive(jsonMap);
                            }

                        } else {
                            //直播间未打开时启动直播界面
                            Intent i1 = new Intent(context, LiveActivity.class);
                            i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            i1.putExtra("id_status", 0);
                            //传入直播间主播ID
                            CurLiveInfo.setHostID(jsonObject.getString("hostId"));
                            // Together with the host ID above, this static live-room state is set
                            // before startActivity, so it is in place when LiveActivity starts.
                            MySelfInfo.getInstance().setIdStatus(0);
                            CurLiveInfo.setRoomNum(Integer.parseInt(jsonObject.getString("roomNum")));
                            CurLiveInfo.setLiveId(jsonObject.getString("liveId"));
                            context.startActivity(i1);
                        }
                    } else if (type.equals("train_remind")) {
                        //点击推送到训练计划
                        String planId = jsonObject.getString("planId");
                        Intent intent1 = new Intent();
                        // A planId of 0 opens the plan list; any other value, e.g. "12", opens the
                        // detail screen with planId 12 and type 0.
                        if (Integer.parseInt(planId) == 0) {
                            intent1.setClass(context, TrainingVideoListActivity.class);
                        } else {
                            intent1.setClass(context, TrainingVideoDetailActivity.class);
                            intent1.putExtra("planId", Integer.parseInt(planId));
                            intent1.putExtra("type", 0);
                        }
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    } else {
                        //type其它类型到首页
                        Intent i = new Intent(context, WelcomeActivity.class);
                        // Any other type value falls back to the welcome screen, again carrying
                        // the push extras.
                        i.putExtras(bundle);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                LogUhut.e(TAG, "[JpushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // Read with a false default, so a missing extra is logged as disconnected.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                LogUhut.e(TAG, "[JpushReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                LogUhut.e(TAG, "[JpushReceiver] Unhandled intent - " + intent.getAction());
            }
        }

    }

    /**
     * Parses the extra JSON with Gson and, only when its userId equals the logged-in user's,
     * broadcasts UHUT_LOGOUT with the message text and notifies the logout callback if one is
     * registered.
     */
    private void onlyUser(Context context, Bundle bundle) {
        String messsage = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        bundle.getString(JPushInterface.EXTRA_TITLE);
        String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String myUserId = UserInfo.getInstance().getUserId();
        JpushEntiyExtra only_userString = new Gson().fromJson(json, JpushEntiyExtra.class);
        if (myUserId.equals(only_userString.getUserId())) {

            Bundle b = new Bundle();
            b.putString("message", messsage);
            Utils.sendSystemBrodcast("UHUT_LOGOUT", MyApplication.getContext(), b);
            if (ListenerManager.getInstance().getCalLogout() != null) {
                ListenerManager.getInstance().getCalLogout().onLogout(messsage);
            }
        }
    }

    /**
     * Matches the bare domain or any subdomain: "m.fitnessapp.example" is accepted, but
     * "otherfitnessapp.example" is not because the dot is required; URLs without a host return
     * false.
     */
    private static boolean isUhutHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // Lowercased with a fixed locale so mixed-case hosts compare the same under every device
        // language.
        host = host.toLowerCase(Locale.US);
        return host.equals("fitnessapp.example") || host.endsWith(".fitnessapp.example");
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Reads the notification ID as an int and the connection flag as a boolean to match how
        // they are stored; every other key is read as a string and its name is logged separately.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", [1]value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", [2]value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", [3]value:" + bundle.getString(key));
                LogUhut.e("KEY","" + key);
            }
        }
        return sb.toString();
    }
}
