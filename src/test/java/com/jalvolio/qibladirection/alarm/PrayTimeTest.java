/*
 * Checks PrayTime.main on the plain JVM. The minutes helper turns each day's seven HH:mm results
 * into minutes after midnight under a chosen default time zone. The tests compare published sun
 * times, the effect of the method choices and the high-latitude adjustment, and the zone is put
 * back after each test.
 */
package com.jalvolio.qibladirection.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalvolio.qibladirection.widget.PrayerTimingListItem;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

public class PrayTimeTest {

	/**
	 * These are method indexes as the app takes them. method1 picks the high-latitude rule, and
	 * method2 picks the calculation method (the menu lists index 4 as Umm al-Qura, Makkah).
	 * method3 changes Asr.
	 */
	private static final int NONE = 0, ONE_SEVENTH = 2;
	private static final int JAFARI = 0, MWL = 3, UMM_AL_QURA = 4;
	private static final int SHAFII = 0, HANAFI = 1;

	private final TimeZone mDefaultZone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(mDefaultZone);
	}

	/** Minutes of the day of each of the seven times. */
	private static int[] minutes(String zone, int method1, int method2, int method3, int month,
			int day, double lat, double lng, ArrayList<Boolean> alarms, String... names) {
		// Set before PrayTime.main because the HH:mm results are clock times in this zone.
		TimeZone.setDefault(TimeZone.getTimeZone(zone));
		ArrayList<PrayerTimingListItem> list = new ArrayList<>();
		PrayTime.main(method1, method2, method3, 2024, month, day, lat, lng, list, alarms);
		int[] minutes = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			String time = list.get(i).getPrayerTime();
			assertTrue(time, time.matches("\\d\\d:\\d\\d"));
			// For example, "13:02" gives 13 * 60 + 2 = 782.
			minutes[i] = Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
			// When names are given, alarms must hold one flag per row, each matched against
			// isAlarmSet.
			if (names.length > 0) {
				assertEquals(names[i], list.get(i).getPrayerName());
				assertEquals(alarms.get(i), list.get(i).isAlarmSet());
			}
		}
		return minutes;
	}

	private static int[] london(int method1, int method2) {
		return minutes("Europe/London", method1, method2, SHAFII, Calendar.JUNE, 21, 51.5074, -0.1278,
				new ArrayList<Boolean>());
	}

	@Test
	public void londonMidsummerMatchesPublishedSunTimes() {
		ArrayList<Boolean> alarms = new ArrayList<>(Arrays.asList(true, false, false, true, false, false, true));
		int[] t = minutes("Europe/London", NONE, MWL, SHAFII, Calendar.JUNE, 21, 51.5074, -0.1278,
				alarms, "Fajr", "Sunrise", "Dhuhr", "Asr", "Sunset", "Maghrib", "Isha");
		// Published for London on 21 June 2024 (BST): sunrise 04:43, solar noon 13:02, sunset 21:21.
		assertEquals(4 * 60 + 43, t[1], 2);
		assertEquals(13 * 60 + 2, t[2], 2);
		assertEquals(21 * 60 + 21, t[4], 2);
		// Checks that Sunrise through Maghrib never go backwards; Fajr and Isha are left out.
		for (int i = 1; i < 5; i++) {
			assertTrue(t[i] <= t[i + 1]);
		}
	}

	@Test
	public void methodsChangeAsrIshaAndMaghrib() {
		int[] shafii = minutes("Africa/Cairo", NONE, MWL, SHAFII, Calendar.OCTOBER, 1, 30.0444, 31.2357, new ArrayList<Boolean>());
		int[] hanafi = minutes("Africa/Cairo", NONE, MWL, HANAFI, Calendar.OCTOBER, 1, 30.0444, 31.2357, new ArrayList<Boolean>());
		assertTrue(hanafi[3] > shafii[3] + 30);
		assertEquals(shafii[2], hanafi[2]);

		int[] makkah = minutes("Asia/Riyadh", NONE, UMM_AL_QURA, SHAFII, Calendar.JANUARY, 10, 21.4225, 39.8262, new ArrayList<Boolean>());
		// Under Umm al-Qura, Isha comes exactly 90 minutes after Maghrib.
		assertEquals(makkah[5] + 90, makkah[6]);

		int[] jafari = minutes("Asia/Riyadh", NONE, JAFARI, SHAFII, Calendar.JANUARY, 10, 21.4225, 39.8262, new ArrayList<Boolean>());
		assertTrue(jafari[5] > jafari[4] + 10);
	}

	@Test
	public void highLatitudeSummerNightIsSharedOutUnderAnAdjustment() {
		// At 18 degrees the London sky never gets dark enough in June: unadjusted, Fajr and Isha
		// meet at the sun's lowest point.
		int[] none = london(NONE, MWL);
		assertEquals(none[0], none[6], 1);

		int[] seventh = london(ONE_SEVENTH, MWL);
		// Night is 1440 minus daylight. Sunrise at 04:43 (283) and sunset at 21:21 (1281) give 442
		// minutes, and a seventh of that is about 63, so Fajr falls near 03:40 and Isha near
		// 22:24.
		double night = 24 * 60 - (seventh[4] - seventh[1]);
		assertEquals(seventh[1] - night / 7, seventh[0], 1);
		assertEquals(seventh[4] + night / 7, seventh[6], 1);
	}
}
