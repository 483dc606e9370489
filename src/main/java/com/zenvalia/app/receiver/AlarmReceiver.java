/*
 * Handles each running alarm broadcast. If a saved running record exists, it renews a shared
 * partial wake lock and, while the screen is locked, opens PopUpActivity with that record's
 * distance and elapsed time. The wake lock lives in a static field, so every broadcast renews the
 * same lock. releaseWakeLock drops it immediately; otherwise it lapses after WAKE_TIMEOUT.
 */
package com.zenvalia.app.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.zenvalia.app.activity.PopUpActivity;
import com.zenvalia.app.db.NowRunningDao;
import com.zenvalia.app.entity.NowSaveEntityRunning_DBdates;

/**
 * 跑步中的定时唤醒（"android.intent.action.STARTMYAP"，由 RunningParentActivity 的闹钟和 PopUpActivity 发出）：
 * 保持 CPU 运行，锁屏时弹出 PopUpActivity 显示当前距离和用时。
 */
public class AlarmReceiver extends BroadcastReceiver {

	/** 续期时长：比闹钟间隔长，跑步结束不再续期后自动释放 */
	private static final long WAKE_TIMEOUT = 2 * 60 * 1000;

	/**
	 * Static so every broadcast and releaseWakeLock work on one lock. It is created lazily on the
	 * first acquire.
	 */
	private static PowerManager.WakeLock wakeLock;

	@Override
	public void onReceive(Context context, Intent intent) {
		// 没有正在进行的跑步就不处理
		NowSaveEntityRunning_DBdates running = NowRunningDao.getInstance().findHuifu();
		if (running == null) {
			return;
		}
		acquireWakeLock(context);
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// The popup is started only while the lock screen is up. When the screen is unlocked, the
		// broadcast just renews the lock.
		if (km.inKeyguardRestrictedInputMode()) {
			Intent it = new Intent(context, PopUpActivity.class);
			// NEW_TASK is required to start an activity from a receiver's context. SINGLE_TOP
			// reuses a popup already on top instead of stacking a new one on each alarm.
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			it.putExtra("distance", running.getDistance());
			it.putExtra("allTime", running.getAlltime());
			context.startActivity(it);
		}
	}

	private static synchronized void acquireWakeLock(Context context) {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "zenvalia:running");
			// Not reference counted, so repeated acquires do not stack, and a single release frees
			// it.
			wakeLock.setReferenceCounted(false);
		}
		// Each call restarts the two-minute timeout. As long as alarms keep arriving within that
		// window, the CPU stays awake.
		wakeLock.acquire(WAKE_TIMEOUT);
	}

	public static synchronized void releaseWakeLock() {
		// The timeout may already have let the lock go. Releasing a lock that is no longer held
		// would throw, hence the isHeld check.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
