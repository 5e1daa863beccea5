/*
 * Finds the next prayer time whose alarm is enabled, on a given date and after a given hour and
 * minute. It reads the stored location and calculation settings, and PrayTime fills a list of
 * prayer items with their times and alarm flags. The first enabled item later than the given time
 * is the result.
 */
package com.jalvolio.qibladirection.alarm;

import android.content.Context;

import com.jalvolio.qibladirection.preference.QiblaPreferences;
import com.jalvolio.qibladirection.widget.PrayerTimingListItem;

import java.util.ArrayList;
import java.util.Calendar;

public class PrayerSchedule {

	public static long getPrayerTiming(Context context, int day, int month,
			int year, int hourofday, int minute) {

		// get latitude and longitude
		String[] latLongArr = QiblaPreferences.getLatLogn(context).split(",");
		double mLat = Double.parseDouble(latLongArr[0]);
		double mLong = Double.parseDouble(latLongArr[1]);
		ArrayList<PrayerTimingListItem> mDataList = new ArrayList<PrayerTimingListItem>();
		mDataList.clear();

		ArrayList<Boolean> alarmList = new ArrayList<Boolean>();
		prepareAlarmList(context, alarmList);

		PrayTime.main(QiblaPreferences.getMethod1(context),
				QiblaPreferences.getMethod2(context),
				QiblaPreferences.getMethod3(context), year, month, day, mLat,
				mLong, mDataList, alarmList);
		int leftHours = 0;
		int leftMinutes = 0;
		int i;
		for (i = 0; i < mDataList.size(); i++) {
			if (mDataList.get(i).isAlarmSet()) {
				// Times are read from fixed positions in an "HH:MM" string; for example, "05:12"
				// gives hour 5 and minute 12.
				int azanTimeHour = Integer.parseInt(mDataList.get(i)
						.getPrayerTime().substring(0, 2));
				int azanTimeMinutes = Integer.parseInt(mDataList.get(i)
						.getPrayerTime().substring(3, 5));
				if (hourofday < azanTimeHour) {
					leftHours = azanTimeHour;
					leftMinutes = azanTimeMinutes;
					break;
				} else if (hourofday == azanTimeHour) {
					if (minute < azanTimeMinutes) {
						leftHours = azanTimeHour;
						leftMinutes = azanTimeMinutes;
						break;
					}
				}
			}
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// When no enabled prayer is left, leftHours and leftMinutes stay 0, and the result is
		// midnight at the start of the given day, which AlarmUtils reads as none left today.
		calendar.set(year, month, day, leftHours, leftMinutes);

		return calendar.getTimeInMillis();
	}

	private static void prepareAlarmList(Context context,
			ArrayList<Boolean> alarmList) {
		String alarmSavedList = QiblaPreferences.getAlarm(context);

		for (int i = 0; i < alarmSavedList.length(); i++) {
			// Each character of the saved string is one alarm flag: '0' means off and any other
			// character means on.
			if (alarmSavedList.charAt(i) == '0') {
				alarmList.add(false);
			} else {
				alarmList.add(true);
			}
		}
	}
}
