/*
 * Takes a count on the shared wake lock before starting AlarmService, so the device cannot sleep
 * between this broadcast returning and the service's work.
 */
package com.jalvolio.qibladirection.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the prayer alarm, keeps the device awake and hands the work to AlarmService.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		WakeIntentService.acquireStaticLock(context);
		context.startService(new Intent(context, AlarmService.class));
	}
}
