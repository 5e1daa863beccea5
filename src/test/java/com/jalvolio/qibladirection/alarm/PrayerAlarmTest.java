/*
 * Tests the prayer alarm chain without moving the clock. setUp builds a time zone and longitude in
 * which it is about 10:00 by the sun, and prayer computes the expected alarm minute with PrayTime.
 * Leaving PrayerTimingsActivity schedules one AlarmManager alarm aimed at AlarmReceiver, and
 * coming back cancels it. The receiver holds a wake lock and starts AlarmService, whose work posts
 * the notification, sets the next alarm and releases the lock. PrayerSchedule and AlarmUtils pick
 * the next enabled prayer from the saved alarm string.
 */
package com.jalvolio.qibladirection.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;

import com.jalvolio.qibladirection.PrayerTimingsActivity;
import com.jalvolio.qibladirection.R;
import com.jalvolio.qibladirection.preference.QiblaPreferences;
import com.jalvolio.qibladirection.widget.PrayerTimingListItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PrayerAlarmTest {

	private static final int FAJR = 0, ASR = 3, ISHA = 6;

	private final TimeZone mDefaultZone = TimeZone.getDefault();
	private Context mContext;
	private AlarmManager mAlarmManager;

	/**
	 * The clock can't be set, so the time zone is: local time is about 10:00, at a longitude where
	 * the sun keeps that clock. Fajr is then past and Asr still to come.
	 */
	@Before
	public void setUp() {
		long now = System.currentTimeMillis();
		long hour = 3600000L;
		// This offset makes the local clock read 10:00 now. For example, at 14:00 UTC, floorMod(10
		// h − 14 h, 24 h) is 20 h, and the next step turns it into −4 h.
		long offset = Math.floorMod(10 * hour - now, 24 * hour);
		// Keeps the offset within ±12 hours so the longitude below stays within ±180 degrees.
		if (offset > 12 * hour)
			offset -= 24 * hour;
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "ten o'clock"));
		mContext = RuntimeEnvironment.getApplication();
		// At 15 degrees per hour of offset, the sun keeps the same clock: −4 h gives longitude
		// −60.0, at latitude 21.4.
		QiblaPreferences.setLatLogn(mContext, "21.4," + offset * 15.0 / hour);
		mAlarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(mDefaultZone);
	}

	/** The time of a prayer on today's date plus days, at its minute. */
	private Calendar prayer(int days, int index) {
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DATE, days);
		String[] latLng = QiblaPreferences.getLatLogn(mContext).split(",");
		ArrayList<PrayerTimingListItem> list = new ArrayList<>();
		// Expected times come from PrayTime with all three method indexes at 0, for the saved
		// location and for today's date plus the given days.
		PrayTime.main(0, 0, 0, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
				date.get(Calendar.DATE), Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]),
				list, new ArrayList<Boolean>());
		String time = list.get(index).getPrayerTime();
		date.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
		date.set(Calendar.MINUTE, Integer.parseInt(time.substring(3)));
		return date;
	}

	private static void assertSameMinute(Calendar expected, long actual) {
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(actual);
		// Only day of month, hour and minute are compared, so seconds and month never matter.
		for (int field : new int[] { Calendar.DATE, Calendar.HOUR_OF_DAY, Calendar.MINUTE }) {
			assertEquals(expected.get(field), time.get(field));
		}
	}

	/** The one alarm set, which must go to AlarmReceiver. */
	private ScheduledAlarm onlyAlarm() {
		List<ScheduledAlarm> alarms = shadowOf(mAlarmManager).getScheduledAlarms();
		assertEquals(1, alarms.size());
		// operation is the alarm's PendingIntent, and its saved intent names the component it will
		// start.
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarms.get(0).operation)
				.getSavedIntent().getComponent().getClassName());
		return alarms.get(0);
	}

	@Test
	public void leavingTimingsSchedulesNextPrayerAndReturningCancels() {
		// Fajr and Asr are on. At 10:00 Fajr has passed, so today's Asr is the next alarm.
		QiblaPreferences.setAlarm(mContext, "1001000");
		ActivityController<PrayerTimingsActivity> timings = Robolectric
				.buildActivity(PrayerTimingsActivity.class).setup();
		assertTrue(shadowOf(mAlarmManager).getScheduledAlarms().isEmpty());

		// Pausing schedules the alarm and resuming removes it, so an alarm exists only while the
		// list is not in front.
		timings.pause();
		assertSameMinute(prayer(0, ASR), onlyAlarm().getTriggerAtMs());

		timings.resume();
		assertTrue(shadowOf(mAlarmManager).getScheduledAlarms().isEmpty());
	}

	@Test
	public void firedAlarmNotifiesWithSoundAndSetsNextAlarm() {
		QiblaPreferences.setAlarm(mContext, "1001000");
		new AlarmReceiver().onReceive(mContext, new Intent(mContext, AlarmReceiver.class));
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// The wake lock is still held after the receiver returns; the service releases it at the
		// end of its work.
		assertTrue(lock.isHeld());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());

		// onHandleIntent is called directly on the test thread, so all of the service's work is
		// done when it returns.
		Robolectric.setupService(AlarmService.class).onHandleIntent(started);

		List<Notification> posted = shadowOf((NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		Notification notification = posted.get(0);
		assertEquals("Prayer time", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(Uri.parse("android.resource://com.jalvolio.qibladirection/" + R.raw.azaan),
				notification.sound);
		assertSameMinute(prayer(0, ASR), onlyAlarm().getTriggerAtMs());
		assertFalse(lock.isHeld());
	}

	@Test
	public void nextEnabledPrayerIsStrictlyAfterNowElseTomorrowsFirst() {
		QiblaPreferences.setAlarm(mContext, "1001001");
		Calendar asr = prayer(0, ASR);
		int day = asr.get(Calendar.DATE), month = asr.get(Calendar.MONTH), year = asr.get(Calendar.YEAR);
		long atAsr = PrayerSchedule.getPrayerTiming(mContext, day, month, year,
				asr.get(Calendar.HOUR_OF_DAY), asr.get(Calendar.MINUTE));
		// At Asr's own minute the answer is Isha, the next enabled prayer, so a prayer at the
		// current minute is skipped.
		assertSameMinute(prayer(0, ISHA), atAsr);
		long afterIsha = PrayerSchedule.getPrayerTiming(mContext, day, month, year, 23, 59);
		Calendar midnight = (Calendar) asr.clone();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		assertSameMinute(midnight, afterIsha);

		// Only Fajr, already past at ten: the alarm goes to tomorrow's Fajr.
		QiblaPreferences.setAlarm(mContext, "1000000");
		// Only Fajr is on, and it has passed by 10:00, so the alarm goes to tomorrow's Fajr.
		AlarmUtils.setNextAlarm(mContext);
		assertSameMinute(prayer(1, FAJR), onlyAlarm().getTriggerAtMs());
	}
}
