/*
 * Keeps one process-wide registry of dynamically registered broadcast receivers, grouped by action
 * string, so a caller can later unregister a whole action without holding the receivers.
 * Registration and removal are synchronized on the single instance.
 */
package com.zenvalia.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按 action 注册/注销广播接收者（注册在 Application 上）；destroy(action) 注销该 action 下的全部接收者。
 */
public class BroadcastManager {

	private static BroadcastManager instance;

	private final Context context;
	private final Map<String, List<BroadcastReceiver>> receivers = new HashMap<String, List<BroadcastReceiver>>();

	private BroadcastManager(Context context) {
		this.context = context;
	}

	public static synchronized BroadcastManager getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton holds no activity; contexts passed
			// by later callers are ignored.
			instance = new BroadcastManager(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized void addAction(String action, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter(action);
		// Android 13 起动态注册须声明是否接收其它应用的广播
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
		List<BroadcastReceiver> list = receivers.get(action);
		if (list == null) {
			list = new ArrayList<BroadcastReceiver>();
			receivers.put(action, list);
		}
		list.add(receiver);
	}

	public synchronized void destroy(String action) {
		// Removing the list before unregistering makes a second destroy of the same action, or one
		// for an unknown action, do nothing.
		List<BroadcastReceiver> list = receivers.remove(action);
		if (list != null) {
			for (BroadcastReceiver receiver : list) {
				context.unregisterReceiver(receiver);
			}
		}
	}
}
