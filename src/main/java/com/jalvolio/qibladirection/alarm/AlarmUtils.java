/*
 * Schedules one wake-up alarm for the next prayer whose alarm is enabled. getNextTime asks
 * PrayerSchedule for the next time today. If the answer comes back as midnight, it asks again
 * starting from the beginning of tomorrow. set then hands the result to AlarmManager, which fires
 * AlarmReceiver at that time.
 */
package com.jalvolio.qibladirection.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class AlarmUtils {

	public static void setNextAlarm(Context context) {

		long nextPrayerTime = getNextTime(context);
		Calendar actualTime = Calendar.getInstance();

		actualTime.setTimeInMillis(System.currentTimeMillis());
		actualTime.setTimeInMillis(nextPrayerTime);

		set(context, actualTime);

		Log.d("Alarm set Time",
				actualTime.get(Calendar.HOUR_OF_DAY) + " "
						+ actualTime.get(Calendar.MINUTE) + " "
						+ actualTime.get(Calendar.DATE));

	}

	private static void set(Context context, Calendar actualTime) {
		Calendar currentTime = Calendar.getInstance();

		// A time that is already in the past is skipped and no alarm is set.
		if (!currentTime.after(actualTime)) {
			Intent intent = new Intent(context, AlarmReceiver.class);
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending alarm intent,
			// so only one prayer alarm waits at a time.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
					0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			am.set(AlarmManager.RTC_WAKEUP, actualTime.getTimeInMillis(),
					pendingIntent);
		}
	}

	private static long getNextTime(Context context) {
		Calendar c = Calendar.getInstance();

		long nextPrayerTime = 0;

		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);

		int hourofday = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);

		nextPrayerTime = PrayerSchedule.getPrayerTiming(context, day, month,
				year, hourofday, minute);

		c.setTimeInMillis(nextPrayerTime);
		// 00:00 means no alarm is left today, so look from the start of tomorrow
		if (c.get(Calendar.HOUR_OF_DAY) == 0 && c.get(Calendar.MINUTE) == 0) {
			c = Calendar.getInstance();

			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			// When day + 1 runs past the end of the month, the lenient Calendar rolls it over; for
			// example, day 31 in January becomes 1 February. That is why the month and year are
			// read back from the calendar afterwards.
			c.set(Calendar.DAY_OF_MONTH, day + 1);

			day = c.get(Calendar.DAY_OF_MONTH);
			month = c.get(Calendar.MONTH);
			year = c.get(Calendar.YEAR);

			hourofday = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE);

			nextPrayerTime = PrayerSchedule.getPrayerTiming(context, day,
					month, year, hourofday, minute);

			c.setTimeInMillis(nextPrayerTime);

			Log.d("Next Time", c.get(Calendar.HOUR_OF_DAY) + " "
					+ c.get(Calendar.MINUTE) + " " + c.get(Calendar.DATE));

		} else {

			Log.d("Next Time", c.get(Calendar.HOUR_OF_DAY) + " "
					+ c.get(Calendar.MINUTE) + " " + c.get(Calendar.DATE));

		}

		return nextPrayerTime;
	}

}
