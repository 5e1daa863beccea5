/*
 * main first turns the date into a Julian date at local mean midnight. Each time is then found
 * from the sun's declination and equation of time, sampled near that time's usual hour. Fajr,
 * sunrise, sunset, Maghrib and Isha solve for an hour angle at a given depression, Asr solves for
 * a shadow-length altitude, and Dhuhr is solar noon. Optional high-latitude rules then clamp the
 * twilight times. A single shift converts local mean solar hours to the device's clock, and format
 * wraps and rounds each time to "HH:MM".
 */
package com.jalvolio.qibladirection.alarm;

import com.jalvolio.qibladirection.widget.PrayerTimingListItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Computes a day's prayer times from the sun's position at the given place, in the device's time
 * zone.
 */
public class PrayTime {

	private static final String[] NAMES = { "Fajr", "Sunrise", "Dhuhr", "Asr", "Sunset",
			"Maghrib", "Isha" };

	/**
	 * Per calculation method, in the settings spinner's order: the sun's angle below the horizon
	 * at Fajr, at Maghrib (0: Maghrib is sunset) and at Isha (0: Isha is the given minutes after
	 * Maghrib), and those minutes.
	 */
	private static final double[][] METHODS = {
			{ 16, 4, 14, 0 }, // Jafari
			{ 18, 0, 18, 0 }, // Karachi
			{ 15, 0, 15, 0 }, // ISNA
			{ 18, 0, 17, 0 }, // Muslim World League
			{ 18.5, 0, 0, 90 }, // Umm al-Qura, Makkah
			{ 19.5, 0, 17.5, 0 }, // Egypt
			{ 17.7, 4.5, 14, 0 } }; // Tehran

	/** The sun's centre is this far below the horizon at sunrise and sunset (refraction). */
	private static final double SUNRISE_ANGLE = 0.833;

	/**
	 * Fills list with the seven times of the date, in time order, as "HH:MM".
	 *
	 * @param method1 higher-latitude adjustment: none, middle of the night, one seventh, angle-based
	 * @param method2 calculation method, an index of METHODS
	 * @param method3 Asr: 0 Shafii (shadow as long as the object), 1 Hanafi (twice as long)
	 * @param month   zero-based, as Calendar gives it
	 */
	public static void main(int method1, int method2, int method3, int year, int month, int day,
			double lat, double lng, ArrayList<PrayerTimingListItem> list,
			ArrayList<Boolean> alarmList) {
		double[] method = METHODS[method2];
		// Subtracting lng/15 hours moves 0h UT to local mean midnight; at lng 15 that is one hour
		// earlier.
		double jDate = julianDate(year, month + 1, day) - lng / (15 * 24);

		// The last number is a first-guess hour at which the sun's position is sampled.
		double fajr = sunAngleTime(jDate, lat, method[0], 5, true);
		double sunrise = sunAngleTime(jDate, lat, SUNRISE_ANGLE, 6, true);
		double dhuhr = midDay(jDate, 12);
		// method3 0 gives factor 1; method3 1 gives factor 2.
		double asr = asrTime(jDate, lat, method3 + 1, 13);
		double sunset = sunAngleTime(jDate, lat, SUNRISE_ANGLE, 18, false);
		double maghrib = method[1] == 0 ? sunset : sunAngleTime(jDate, lat, method[1], 18, false);
		// Under the minutes rule, 90 minutes puts Isha 1.5 hours after Maghrib.
		double isha = method[2] == 0 ? maghrib + method[3] / 60
				: sunAngleTime(jDate, lat, method[2], 18, false);

		if (method1 != 0) {
			double night = 24 - (sunset - sunrise);
			fajr = adjustForNight(fajr, sunrise, method[0], night, method1, true);
			// Maghrib and Isha are clamped only when angle-based; under the sunset or minutes rule
			// they already sit at or near sunset.
			if (method[1] != 0)
				maghrib = adjustForNight(maghrib, sunset, method[1], night, method1, false);
			if (method[2] != 0)
				isha = adjustForNight(isha, sunset, method[2], night, method1, false);
		}

		Calendar date = Calendar.getInstance();
		date.clear();
		date.set(year, month, day, 12, 0);
		// The zone offset is read at noon of the date, so that day's daylight saving applies.
		// Subtracting lng/15 turns local mean time into UT. For example, lng 15 in a UTC+1 zone
		// gives shift 0.
		double shift = TimeZone.getDefault().getOffset(date.getTimeInMillis()) / 3600000.0
				- lng / 15;

		double[] times = { fajr, sunrise, dhuhr, asr, sunset, maghrib, isha };
		for (int i = 0; i < times.length; i++) {
			boolean alarm = i < alarmList.size() && alarmList.get(i);
			list.add(new PrayerTimingListItem(NAMES[i], format(times[i] + shift), alarm));
		}
	}

	/**
	 * Where the night is too light for the angle, the time moves to its share of the night next
	 * to sunrise (Fajr) or sunset (Maghrib, Isha).
	 */
	private static double adjustForNight(double time, double base, double angle, double night,
			int adjustment, boolean beforeBase) {
		// Rule 1 takes half the night, rule 2 a seventh, and any other value angle/60 of it. Night
		// 8 h with angle 18 gives 2.4 h, so a Fajr 3 h before sunrise moves to 2.4 h before.
		double portion = night * (adjustment == 1 ? 1 / 2.0 : adjustment == 2 ? 1 / 7.0 : angle / 60);
		double gap = beforeBase ? base - time : time - base;
		if (gap > portion)
			return beforeBase ? base - portion : base + portion;
		return time;
	}

	private static String format(double time) {
		// fixHour brings the time into 0 to 24, and the % catches rounding up: 23.9999 h gives
		// 1440 minutes and shows as 00:00.
		int minutes = (int) Math.round(fixHour(time) * 60) % (24 * 60);
		return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
	}

	/** Julian date of 0h UT on the given day (month from 1). */
	private static double julianDate(int year, int month, int day) {
		// January and February count as months 13 and 14 of the previous year. gregorian is the
		// calendar correction, for example -13 when that year is from 1900 to 1999.
		if (month <= 2) {
			year -= 1;
			month += 12;
		}
		double century = Math.floor(year / 100.0);
		double gregorian = 2 - century + Math.floor(century / 4);
		return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day
				+ gregorian - 1524.5;
	}

	/** The sun's declination in degrees and the equation of time in hours, at a Julian date. */
	private static double[] sunPosition(double jd) {
		// d counts days from Julian date 2451545.0. The rest is a low-precision series for the
		// sun's longitude and the tilt of the ecliptic.
		double d = jd - 2451545.0;
		double meanAnomaly = Math.toRadians(fixAngle(357.529 + 0.98560028 * d));
		double meanLongitude = fixAngle(280.459 + 0.98564736 * d);
		double longitude = Math.toRadians(fixAngle(meanLongitude + 1.915 * Math.sin(meanAnomaly)
				+ 0.020 * Math.sin(2 * meanAnomaly)));
		double obliquity = Math.toRadians(23.439 - 0.00000036 * d);
		double rightAscension = Math.toDegrees(Math.atan2(
				Math.cos(obliquity) * Math.sin(longitude), Math.cos(longitude))) / 15;
		double declination = Math.toDegrees(Math.asin(Math.sin(obliquity) * Math.sin(longitude)));
		// Mean longitude and right ascension are both hours from 0 to 24, so their difference can
		// be off by 24 near the wrap; midDay's fixHour absorbs that.
		return new double[] { declination, meanLongitude / 15 - fixHour(rightAscension) };
	}

	/** Solar noon near the given hour, in hours of the day at longitude 0 solar time. */
	private static double midDay(double jDate, double hour) {
		return fixHour(12 - sunPosition(jDate + hour / 24)[1]);
	}

	/**
	 * When the sun is the given angle below the horizon, before (rising) or after (setting) noon.
	 * Where it never gets that low, the time is its lowest point, midnight; where it never gets
	 * that high, noon.
	 */
	private static double sunAngleTime(double jDate, double lat, double angle, double hour,
			boolean rising) {
		double declination = sunPosition(jDate + hour / 24)[0];
		// Solves sin(alt) = sin(lat)sin(dec) + cos(lat)cos(dec)cos(H) with alt = -angle. On the
		// equator at dec 0 and angle 0.833, H is about 90.8 degrees, or 6.06 hours.
		double cos = (-sin(angle) - sin(declination) * sin(lat)) / (cos(declination) * cos(lat));
		// The clamp keeps acos defined where no hour angle solves the equation.
		double hours = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos)))) / 15;
		double noon = midDay(jDate, hour);
		return rising ? noon - hours : noon + hours;
	}

	/** Asr: an object's shadow is its noon shadow plus factor times its height. */
	private static double asrTime(double jDate, double lat, int factor, double hour) {
		double declination = sunPosition(jDate + hour / 24)[0];
		// The shadow ratio factor + tan|lat - dec| gives the altitude; with lat equal to dec and
		// factor 1 the altitude is 45 degrees.
		double altitude = Math.toDegrees(Math.atan(1 / (factor
				+ Math.tan(Math.toRadians(Math.abs(lat - declination))))));
		// A negative angle asks sunAngleTime for the sun that far above the horizon, after noon.
		return sunAngleTime(jDate, lat, -altitude, hour, false);
	}

	private static double sin(double degrees) {
		return Math.sin(Math.toRadians(degrees));
	}

	private static double cos(double degrees) {
		return Math.cos(Math.toRadians(degrees));
	}

	private static double fixAngle(double angle) {
		return angle - 360 * Math.floor(angle / 360);
	}

	private static double fixHour(double hour) {
		return hour - 24 * Math.floor(hour / 24);
	}
}
