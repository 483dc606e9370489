/*
 * Broadcast receiver whose onReceive ignores every broadcast, doing no work at all.
 */
package com.zenvalia.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver1 extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
