/*
 * PrayTime fills a list with seven of these in time order. Name and time are fixed once built;
 * only the alarm flag can change.
 */
package com.jalvolio.qibladirection.widget;

/**
 * One row of the timings list: the prayer's name, its "HH:MM" time and whether its alarm is on.
 */
public class PrayerTimingListItem {

	private String prayerName;
	private String prayerTime;
	private boolean alarmSet;

	public PrayerTimingListItem(String prayerName, String prayerTime, boolean alarmSet) {
		this.prayerName = prayerName;
		this.prayerTime = prayerTime;
		this.alarmSet = alarmSet;
	}

	public String getPrayerName() {
		return prayerName;
	}

	public String getPrayerTime() {
		return prayerTime;
	}

	public boolean isAlarmSet() {
		return alarmSet;
	}

	public void setAlarmSet(boolean alarmSet) {
		this.alarmSet = alarmSet;
	}
}
