/*
 * Keeps a run in progress alive. On each ACTION_TIME_TICK broadcast it first tries to bring
 * RunningActivity to the front, then checks whether TimeService is among the running services. If
 * the service is absent and NowRunningDao.findHuifu() returns a record, it restarts the service
 * and logs the restart to a file. Both steps use that same non-null record as their condition.
 */
package com.zenvalia.app.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenvalia.app.run.activity.RunningActivity;
import com.zenvalia.app.db.NowRunningDao;
import com.zenvalia.app.entity.NowSaveEntityRunning_DBdates;
import com.zenvalia.app.run.service.TimeService;
import com.zenvalia.app.sphelper.UserInfoSpHelper;
import com.zenvalia.app.utils.Constant;
import com.zenvalia.app.utils.FileUtils;
import com.zenvalia.app.utils.LogUhut;
import com.zenvalia.app.MyApplication;

import java.util.List;

public class ProtectionReceiver extends BroadcastReceiver {
	public ProtectionReceiver() {

	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		boolean isServiceRunning = false;
		// Only the time-tick action is handled; any other action leaves the method without doing
		// anything.
		if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
			// This runs on every tick before the service check, whether or not the service turns
			// out to be running.
			setAppOnTop(context);

			// 检查计时服务是否仍在运行
			ActivityManager myManager = (ActivityManager) MyApplication
					.getContext().getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> runningService = myManager
					.getRunningServices(Integer.MAX_VALUE);
			// Any entry whose fully qualified class name equals TimeService's sets the flag; the
			// loop does not stop at the first match.
			for (int i = 0; i < runningService.size(); i++) {
				if ("com.zenvalia.app.run.service.TimeService"
						.equals(runningService.get(i).service.getClassName())) {
					isServiceRunning = true;
				}
			}
			if (!isServiceRunning) {
				// A null record means there is nothing to restore, so the service is left stopped.
				NowSaveEntityRunning_DBdates nowdbBdates = NowRunningDao
						.getInstance().findHuifu();
				if (nowdbBdates != null) {
					Intent timeservice = new Intent(context, TimeService.class);
					timeservice
							.setAction("com.zenvalia.app.service.TimeService");
					timeservice.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startService(timeservice);

					FileUtils.saveStringToFile(Constant.RUNN_ALARM_LOG,
							"ProtectionReceiver1定时器重启Service", "定时器重启运动");
				}
			}
		}
	}

	public void setAppOnTop(Context context) {
		// 写到这里，说明当前需要启动你的app了
		if (UserInfoSpHelper.getBoolean("isDrawline", true)
				|| ProtectionScreeReceiver.isDrawline) {
			LogUhut.e("", "-----屏幕没关闭，不唤起---");
			return;
		}
		NowSaveEntityRunning_DBdates nowdbBdates = NowRunningDao.getInstance().findHuifu();
		if (nowdbBdates != null) {
			Intent it = new Intent();
			it.setAction(Intent.ACTION_MAIN);
			it.addCategory(Intent.CATEGORY_LAUNCHER);
			it.setClass(context, RunningActivity.class);// 启动到前台的Activity全名称
			// REORDER_TO_FRONT brings an existing RunningActivity forward instead of stacking a
			// new one; NEW_TASK is required because a receiver's Context is not an Activity.
			it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
					| Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(it);
			LogUhut.e("", "-----唤起---");
		}

	}
}
