/*
 * All work shares one static, reference-counted partial wake lock. A receiver calls
 * acquireStaticLock before starting the service, and onHandleIntent releases once after the
 * subclass work, even if that work throws. Because the counts pair up, two alarms keep the CPU on
 * until both pieces of work finish. getLock is synchronized so the receiver and the service get
 * the same lock.
 */
package com.jalvolio.qibladirection.alarm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * An IntentService that keeps the CPU awake from the moment its receiver takes the lock until
 * doReminderWork has run.
 */
public abstract class WakeIntentService extends IntentService {

	private static final String LOCK_NAME = "com.jalvolio.qibladirection.alarm.WakeIntentService";

	private static PowerManager.WakeLock sLock;

	abstract void doReminderWork(Intent intent);

	public WakeIntentService(String name) {
		super(name);
	}

	static synchronized PowerManager.WakeLock getLock(Context context) {
		if (sLock == null) {
			PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			sLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME);
			sLock.setReferenceCounted(true);
		}
		return sLock;
	}

	public static void acquireStaticLock(Context context) {
		getLock(context).acquire();
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		try {
			doReminderWork(intent);
		} finally {
			getLock(this).release();
		}
	}
}
