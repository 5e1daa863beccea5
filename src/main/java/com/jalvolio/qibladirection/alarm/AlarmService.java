/*
 * Runs when a prayer alarm fires. It first schedules the following prayer alarm, then posts a
 * notification that plays the azaan sound and opens the prayer timings screen when tapped. Each
 * call posts under a new id taken from the static counter, so earlier notifications stay in the
 * tray.
 */
package com.jalvolio.qibladirection.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.jalvolio.qibladirection.PrayerTimingsActivity;
import com.jalvolio.qibladirection.R;

public class AlarmService extends WakeIntentService {

	public AlarmService() {
		super("AlarmService");

	}

	@Override
	void doReminderWork(Intent intent) {
		Context context = getApplicationContext();
		// The next alarm is scheduled before the notification is built, so each alarm that fires
		// sets up the one after it.
		AlarmUtils.setNextAlarm(context);
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(context,
				PrayerTimingsActivity.class);
		notificationIntent
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);

		// The current time cast to int gives each pending intent its own request code.
		int requestID = (int) System.currentTimeMillis();
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				requestID, notificationIntent, 0);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);
		Notification notification = mBuilder
				.setContentIntent(pendingIntent)
				.setSmallIcon(icon)
				.setTicker(getResources().getString(R.string.azaan_timings))
				.setWhen(when)
				.setAutoCancel(true)
				.setContentTitle(getResources().getString(R.string.prayer_time))
				.setContentText(
						getResources().getString(R.string.time_to_pray))
				.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.sound = Uri.parse("android.resource://"
				+ getApplicationContext().getPackageName() + "/" + R.raw.azaan);

		// Each notification gets the counter's value as its id, then the counter moves on by one.
		// The counter is static, so it starts again at 0 in a new process.
		mNotificationManager.notify(count, notification);
		count++;
	}

	public static int count = 0;
}
