/*
 * Sets up the app's third-party SDKs and the local database at process start, and handles incoming
 * IM messages. Setup past the process check runs only in the process whose name is an installed
 * package name equal to "com.zenvalia.app". onReceived saves notify messages as unread rows and
 * broadcasts counts of unread ones. For group-request messages it looks up the sender
 * asynchronously; the callback stores that profile in instance fields, which saveGroupStatusData
 * then reads, so those fields must be set before it is called. Static fields hold the context,
 * token, user id, start date and pause count for other code.
 */
package com.zenvalia.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.zenvalia.app.AddGroupMessageItemProvider;
import com.zenvalia.app.AddGroupRequestMessage;
import com.zenvalia.app.RongYunContext;
import com.zenvalia.app.UhutNotifyMessage;
import com.zenvalia.app.activity.PlaceSearchActivity;
import com.zenvalia.app.entity.AddGroupListEntity;
import com.zenvalia.app.entity.FirendsMessageNewsEntity;
import com.zenvalia.app.entity.UhutGroupInfo;
import com.zenvalia.app.entity.UhutNotifyEntity;
import com.zenvalia.app.entity.UhutUserInfo;
import com.zenvalia.app.logic.GetGroupInfoLogic;
import com.zenvalia.app.logic.GetUhutInfoLogic;
import com.zenvalia.app.sphelper.LoginSPHelper;
import com.zenvalia.app.sphelper.ServiceSPHelper;
import com.zenvalia.app.utils.DBUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.utils.PhoneInfo;
import com.zenvalia.app.utils.Utils;
import com.zenvalia.app.utils.YybUtils;
import com.umeng.analytics.MobclickAgent;
import com.zenvalia.uhutilvb.presenters.InitBusinessHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.notification.PushNotificationMessage;

import org.xutils.x;

import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own push, message and location listener; onCreate registers it only in the main
 * process and only when RongIM.getInstance() is non-null.
 */
public class MyApplication extends Application implements RongIMClient.OnReceivePushMessageListener,
        RongIMClient.OnReceiveMessageListener, RongIM.LocationProvider {

	private static final String TAG = "JPush";

	/**
	 * Stays null until onCreate runs; getContext, onStartLocation and the notify broadcast depend
	 * on it.
	 */
	private static Context context;

	private static String token;

	private static long startdate = 0;

	private static int pauseint = 0;

	/**
	 * Only setUserId and getUserId_2 touch this field; onReceived uses a local of the same name
	 * that comes from the UserInfo singleton.
	 */
	private static String userId;

	/**
	 * Holds the profile from the latest sender lookup; saveGroupStatusData reads its nickname and
	 * picture.
	 */
	UhutUserInfo useInfo;

	/**
	 * Copied from useInfo in the lookup callback just before saveGroupStatusData stores it.
	 */
	String adddistance;

	String addgender;

	/**
	 * Overwritten for every received message, so it only describes the message being handled.
	 */
	String sendID;

	@Override
	public void onCreate() {
		super.onCreate();
		LogUhut.e(TAG, "[MyApplication] onCreate");
		MobclickAgent.setCatchUncaughtExceptions(true);
		// Assigned before the process check so every process gets a context. Everything after the
		// check runs only in the main "com.zenvalia.app" process.
		context = getApplicationContext();
		// xUtils3 (the database) needs the Application in every process
		x.Ext.init(this);

		// A process named, for example, "com.zenvalia.app:push" is not a package name, so
		// getAppName returns null for it and onCreate returns at the check below.
		int pid = android.os.Process.myPid();
		String processAppName = getAppName(pid);
		// 如果APP启用了远程的service，此application:onCreate会被调用2次
		// 为了防止运行时候后台service进程的onCreate被调用，请加以下处理

		if (processAppName == null || !processAppName.equalsIgnoreCase("com.zenvalia.app")) {
			// 则此application::onCreate 是被service 调用的，直接返回
			LogUhut.e(TAG, "enter the service process!");
			return;
		}
		YybUtils.ServiceRestart(context);

		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

		// Registering the two custom message classes is what lets onReceived's instanceof checks
		// match them.
		RongIM.init(getApplicationContext());
		if ("com.zenvalia.app".equals(getCurProcessName(getApplicationContext())) && RongIM.getInstance() != null) {
			RongIM.setOnReceivePushMessageListener(this);
			RongIM.setOnReceiveMessageListener(this);
			RongIM.setLocationProvider(this);
			RongIM.registerMessageType(AddGroupRequestMessage.class);
			RongIM.registerMessageType(UhutNotifyMessage.class);
			RongIM.registerMessageTemplate(new AddGroupMessageItemProvider());
		}
		DBUtils.creatDB();
		// live module: IM/AV SDKs and the Tencent login service
		InitBusinessHelper.initApp(this);

		// The channel comes from the manifest meta-data key UMENG_CHANNEL.
		TalkingDataAppCpa.init(getApplicationContext(), "YOUR_TALKINGDATA_APP_ID",
				PhoneInfo.getMetaData(getApplicationContext(), "UMENG_CHANNEL"));
	}

	public static long getStartdate() {
		return startdate;
	}

	public static void setStartdate(long startdate) {
		MyApplication.startdate = startdate;
	}

	public static int getPauseint() {
		return pauseint;
	}

	public static void setPauseint(int pauseint) {
		MyApplication.pauseint = pauseint;
	}

	public static Context getContext() {
		return context;
	}

	public static void setToken(String t) {
		token = t;
	}

	public static String getToken() {
		return token;
	}

	public static void setUserId(String uid) {
		userId = uid;
	}

	/**
	 * Returns the value set by setUserId, not the signed-in id that onReceived reads from the
	 * UserInfo singleton.
	 */
	public static String getUserId_2() {
		return userId;
	}

	/**
	 * Sender id "0" is treated as a non-user sender, here and in onReceived; only the displayed
	 * target name is changed, and the method always returns false.
	 */
	@Override
	public boolean onReceivePushMessage(PushNotificationMessage pushMessage) {
		LogUhut.e("推送内容ObjectName = ", "onReceived-onPushMessageArrive:=====" + pushMessage.getTargetUserName());

		if (pushMessage.getSenderId().equals("0")) {
			pushMessage.setTargetUserName("社团通知");
			LogUhut.e("社团消息内容", "消息内容" + pushMessage.getPushContent().toString() + "扩展内容"
					+ pushMessage.getPushData());

		}

		return false;
	}

	/**
	 * Runs once per incoming message; left is not used and the result is always false.
	 */
	@Override
	public boolean onReceived(Message message, int left) {
		// Fetched once and captured by the lookup callback below, which saves rows later on.
		DbUtils db = DBUtils.getDB();
		MessageContent messageContent = message.getContent();

		// 融云点亮通知消息
		if (messageContent instanceof UhutNotifyMessage) {
			UhutNotifyMessage uhutNotifyMessage = (UhutNotifyMessage) messageContent;
			// Round-trips the message through JSON so Gson copies the matching fields into an
			// entity that can be stored.
			Gson gonGson = new Gson();
			String json = gonGson.toJson(uhutNotifyMessage);
			LogUhut.e("收到点亮消息", json);

			UhutNotifyEntity uhutNotifyEntity = gonGson.fromJson(json, UhutNotifyEntity.class);

			String userId = com.zenvalia.app.entity.UserInfo.getInstance().getUserId();

			// Without a signed-in user the notice is dropped without saving.
			if(userId == null){
				return false;
			}

			// 当推送类型是删除时
			if (uhutNotifyEntity.getPushtype().equals("friend_del_message_moment")) {
				FirendsMessageNewsEntity del = gonGson.fromJson(uhutNotifyEntity.getExtra(),
						FirendsMessageNewsEntity.class);
				if (del.getReplyType().equals("friend_message_post")) {
					// 删除动态
					FirendsMessageNewsEntity.del_message_moment(del.getMessageId());
					return false;
				} else if (del.getReplyType().equals("friend_message_reply")) {
					// 删评论
					FirendsMessageNewsEntity.del_message_reply(del.getReplyId());
					return false;
				}
			}

			// The signed-in id must be numeric, since Integer.valueOf throws on any other text.
			uhutNotifyEntity.setUserId(Integer.valueOf(userId));
			// Zero marks the row unread, so the counts below include it; with two earlier unread
			// moments this one makes the broadcast count 3.
			uhutNotifyEntity.setIsReaded(0);
			LogUhut.e("接受到uhut通知用户Id=", userId);
			try {
				// A failed save is only logged, and the count below then leaves this notice out.
				db.save(uhutNotifyEntity);
			} catch (DbException e1) {
				e1.printStackTrace();
			}
			if (uhutNotifyMessage.getPushType().equals("friend_message_moment")) {
				// 动态更新
				try {
					List<UhutNotifyEntity> lsitDb = db.findAll(Selector
							.from(UhutNotifyEntity.class)
							.where("userId", "=", userId)
							.and("pushType", "=", "friend_message_moment").and("isReaded", "=", 0));
					if (lsitDb != null && lsitDb.size() > 0) {
						Bundle bundle = new Bundle();
						bundle.putInt("UHUT_UPDATADYNANUM", lsitDb.size());
						Utils.sendSystemBrodcast("UHUT_UPDATADYNANUM", getContext(), bundle);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}

			} else if (uhutNotifyMessage.getPushType().equals("group_act_notify")) {
				// 社团动态更新
				try {
					List<UhutNotifyEntity> lsitDb = db.findAll(Selector
							.from(UhutNotifyEntity.class)
							.where("userId", "=", userId)
							.and("pushType", "=", "group_act_notify").and("isReaded", "=", 0));
					if (lsitDb != null && lsitDb.size() > 0) {
						// Only the presence of unread group notices is signalled; no count goes
						// with it.
						Utils.sendSystemBrodcast("UHUT_UPDATA_GROUP_ACTIVITY", getContext(), null);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}

			LogUhut.e("收到服务端融云推送消息", json);

			// Sent for every notify message that reaches this point, whatever its push type.
			LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
			Intent intent2 = new Intent();

			intent2.setAction("uhut.com.app.uhutnotifynum");

			broadcastManager.sendBroadcast(intent2);
		}

		sendID = message.getSenderUserId();
		LogUhut.e("addGroupRequestMessage", "sendID = " + sendID);
		if (messageContent instanceof AddGroupRequestMessage) {

			AddGroupRequestMessage addGroupRequestMessage = (AddGroupRequestMessage) messageContent;

			// For a group request the lookup targets the request's fromUserId instead of the IM
			// sender.
			sendID = addGroupRequestMessage.getFromUserId();

		}

		// 个人信息sendID
		if (!sendID.equals("0")) {
			LogUhut.e("个人sendID", "个人消息sendID = " + sendID);
			// Asynchronous: the callback sets useInfo, addgender and adddistance before calling
			// saveGroupStatusData, which needs them.
			GetUhutInfoLogic.getMessageInfo(sendID, new GetUhutInfoLogic.UHutUserInfo() {
				@Override
				public void callInof(UhutUserInfo userInfo) {

					useInfo = userInfo;

					if (messageContent instanceof AddGroupRequestMessage) {

						try {

							addgender = useInfo.getGender() + "";
							adddistance = useInfo.getTotalDistance();

							AddGroupRequestMessage addGroupRequestMessage = (AddGroupRequestMessage) messageContent;

							// The group lookup result is only logged.
							GetGroupInfoLogic.getMessageGroupInfo(addGroupRequestMessage.getGroupId(),
									new GetGroupInfoLogic.UHutGroupInfo() {

										@Override
										public void callInof(UhutGroupInfo mesGroupInfo) {

											LogUhut.e("返回数据", mesGroupInfo + "");
										}
									});

							// 加入群信息
							if (addGroupRequestMessage != null
									&& addGroupRequestMessage.getOperation().equals("Join")) {
								LogUhut.e("GroupOperationJoin", "========0====加入=============");
								saveGroupStatusData(db, addGroupRequestMessage, "0");

							}
							// 拒绝群信息

							if (addGroupRequestMessage != null
									&& addGroupRequestMessage.getOperation().equals("Refuse")) {
								LogUhut.e("GroupOperationRefuse", "=======4====拒绝=============");
								saveGroupStatusData(db, addGroupRequestMessage, "4");

							}
							// "Kicked"(被踢)
							if (addGroupRequestMessage != null
									&& addGroupRequestMessage.getOperation().equals("Kicked")) {
								LogUhut.e("GroupOperationKicked", "=======5====踢==============");

								// Kicked and Remove also drop the local group conversation before
								// the status row is saved.
								RongIM.getInstance()
										.getRongIMClient()
										.removeConversation(Conversation.ConversationType.GROUP,
												addGroupRequestMessage.getGroupId());
								saveGroupStatusData(db, addGroupRequestMessage, "5");

							}
							// 接受群信息
							if (addGroupRequestMessage != null
									&& addGroupRequestMessage.getOperation().equals("Apply")) {
								LogUhut.e("GroupOperationApply", "========6====接受=============");
								saveGroupStatusData(db, addGroupRequestMessage, "6");

							}
							// 推送移除(解散也走这)

							if (addGroupRequestMessage != null
									&& addGroupRequestMessage.getOperation().equals("Remove")) {
								LogUhut.e("GroupOperationRemove", "======7=====移除(解散也走这)==============");
								RongIM.getInstance()
										.getRongIMClient()
										.removeConversation(Conversation.ConversationType.GROUP,
												addGroupRequestMessage.getGroupId());
								saveGroupStatusData(db, addGroupRequestMessage, "7");

							}
							// "Quit"(自己退出)
							if (addGroupRequestMessage != null && addGroupRequestMessage.getOperation().equals("Quit")) {
								LogUhut.e("====================", "======3=====离开==============");
								saveGroupStatusData(db, addGroupRequestMessage, "3");

							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (useInfo != null) {
						// The avatar URI is the stored userHost value joined directly to the
						// picture path, with no separator added.
						RongIM.getInstance().refreshUserInfoCache(
								new UserInfo(useInfo.getUserId() + "", useInfo.getNickName(), Uri
										.parse(ServiceSPHelper.ReadUser(getContext()).get("userHost")
												+ useInfo.getPicture())));
					}
				}
			});
		}
		// 群消息sendID
		if (!sendID.equals("0") && message.getConversationType().equals(Conversation.ConversationType.GROUP)) {

			LogUhut.e("群聊", "群聊sendID =  " + sendID);
			GetGroupInfoLogic.getMessageGroupInfo(message.getTargetId(), new GetGroupInfoLogic.UHutGroupInfo() {
				@Override
				public void callInof(UhutGroupInfo mesGroupInfo) {

					LogUhut.e("返回数据", mesGroupInfo + "");

				}
			});

		}

		return false;
	}

	/**
	 * Builds one row from the request plus the sender fields set by the lookup callback, and
	 * writes it with saveOrUpdate.
	 */
	public void saveGroupStatusData(DbUtils db, AddGroupRequestMessage addGroupRequestMessage, String status) {

		AddGroupListEntity dbAddGroup = new AddGroupListEntity();

		// The two ids are joined with no separator: fromUserId "12" and groupId "345" give
		// "12345".
		dbAddGroup.setUserIdAndGpId(addGroupRequestMessage.getFromUserId() + addGroupRequestMessage.getGroupId());

		dbAddGroup.setFromUserId(addGroupRequestMessage.getFromUserId());

		dbAddGroup.setGroupId(addGroupRequestMessage.getGroupId());

		dbAddGroup.setAddGroupMessage(addGroupRequestMessage.getMessage());

		dbAddGroup.setGroupName(addGroupRequestMessage.getGroupName());

		dbAddGroup.setMessage(addGroupRequestMessage.getMessage());

		dbAddGroup.setOperation(addGroupRequestMessage.getOperation());

		dbAddGroup.setOperatorUserId(addGroupRequestMessage.getOperatorUserId());

		dbAddGroup.setAddgroupDay(addGroupRequestMessage.getAddSendtime());
		// Tags the row with the signed-in user, so each account keeps its own request list.
		dbAddGroup.setUserId(com.zenvalia.app.entity.UserInfo.getInstance().getUserId());
		dbAddGroup.setOperationType(status);
		dbAddGroup.setFromUserIdName(useInfo.getNickName());
		dbAddGroup.setUserGender(addgender);
		dbAddGroup.setUserDistance(adddistance);
		dbAddGroup.setUserImage(useInfo.getPicture());

		try {
			// Failures are only logged; the caller is not told.
			db.saveOrUpdate(dbAddGroup);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The callback is stored so PlaceSearchActivity can return a location later; starting an
	 * activity from the application context needs FLAG_ACTIVITY_NEW_TASK.
	 */
	@Override
	public void onStartLocation(Context ctx, RongIM.LocationProvider.LocationCallback callback) {
		RongYunContext.getInstance().setLastLocationCallback(callback);
		Intent intent = new Intent(context, PlaceSearchActivity.class);
		intent.putExtra("from", false);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Returns the name of the running process whose pid matches this one, or null when none
	 * matches.
	 */
	public static String getCurProcessName(Context context) {

		int pid = android.os.Process.myPid();

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {

			if (appProcess.pid == pid) {

				return appProcess.processName;
			}
		}

		return null;
	}

	/**
	 * Returns a name only when it resolves as an installed package; a failed lookup is skipped,
	 * and no match gives null.
	 */
	private String getAppName(int pID) {
		String processName = null;
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = i.next();
			try {
				if (info.pid == pID) {
					// throws if the process name is not an installed package
					pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
				// not a package process, keep looking
			}
		}
		return processName;
	}
}
