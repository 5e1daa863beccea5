/*
 * Computes today's prayer times for the saved location and lets the user toggle an alarm for each
 * prayer. The alarm choices are stored as a string of '0'/'1' characters, one per list position.
 * onCreate turns that string into alarmList and passes it to PrayTime.main, together with the
 * date, the coordinates, the three saved method indexes and mDataList; the same list then backs
 * the PrayerAdapter. Tapping a row flips its flag and writes the updated string back. onResume
 * cancels the pending alarm, and onPause schedules the next one through AlarmUtils when any flag
 * is '1'. Back press shows an interstitial ad if one has loaded.
 */
package com.jalvolio.qibladirection;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jalvolio.qibladirection.adapter.PrayerAdapter;
import com.jalvolio.qibladirection.alarm.AlarmReceiver;
import com.jalvolio.qibladirection.alarm.AlarmUtils;
import com.jalvolio.qibladirection.alarm.PrayTime;
import com.jalvolio.qibladirection.preference.QiblaPreferences;
import com.jalvolio.qibladirection.widget.PrayerTimingListItem;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Prayer Timings Activity 
 */

public class PrayerTimingsActivity extends BaseActivity {

	// Declarations
	private ListView listView;
	ArrayList<PrayerTimingListItem> mDataList;
	PrayerAdapter mAdapter;

	ArrayList<Boolean> alarmList;

	InterstitialAd mInterstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_prayer_timings);

		//Initializations
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd
				.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);

		listView = (ListView) findViewById(R.id.prayerList);

		String[] latLng = QiblaPreferences.getLatLogn(this).split(",");
		double mLat = Double.parseDouble(latLng[0]);
		double mLong = Double.parseDouble(latLng[1]);

		mDataList = new ArrayList<>();

		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from zero (January is 0), and it is passed to PrayTime.main
		// unchanged.
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);

		alarmList = new ArrayList<>();
		// This must run before PrayTime.main, because PrayTime.main receives alarmList.
		prepareAlarmList();

		PrayTime.main(QiblaPreferences.getMethod1(this),
				QiblaPreferences.getMethod2(this),
				QiblaPreferences.getMethod3(this), 
				year, month, day, mLat, mLong, mDataList, alarmList);
		
		mAdapter = new PrayerAdapter(this, R.layout.item_prayer, mDataList);
		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes both mDataList and the saved string, so the string
				// needs a character for every row. For example, if row 1 is unset in "00100",
				// tapping it gives "01100".
				String alarmSavedList = QiblaPreferences
						.getAlarm(PrayerTimingsActivity.this);
				StringBuilder list = new StringBuilder(alarmSavedList);

				PrayerTimingListItem item = mDataList.get(position);
				if (item.isAlarmSet()) {
					item.setAlarmSet(false);
					list.setCharAt(position, '0');
				} else {
					item.setAlarmSet(true);
					list.setCharAt(position, '1');
				}
				mAdapter.onDataChange(mDataList);
				QiblaPreferences.setAlarm(
						PrayerTimingsActivity.this, list.toString());
			}
		});

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				finish();
			}
		});

	}
	
	/**
	 * Shows the full screen advertisement if loaded; the screen is closed when
	 * the advertisement is closed
	 */
	@Override
	public void onBackPressed() {
	    if (mInterstitialAd.isLoaded()) {
	        mInterstitialAd.show();
	    }
	    else {
	        super.onBackPressed();
	    }  
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The pending alarm is cancelled and the AlarmOn flag cleared while this screen is
		// visible, so the next onPause schedules again from the choices as they may have been
		// edited.
		cancelAlarm();
		QiblaPreferences.setAlarmOn(this,false);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Because onResume clears the flag, a normal resume and pause pair reaches setAlarm; the
		// flag is then set to record that scheduling was done.
		if (!QiblaPreferences.getAlarmOn(this))
			setAlarm();
		QiblaPreferences.setAlarmOn(this,true);
	}
	
	/**
	 * Canceling the alarm for the time selected
	 */
	private void cancelAlarm() {
		Context context = getApplicationContext();
		Intent intent = new Intent(context, AlarmReceiver.class);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// AlarmManager.cancel removes alarms whose PendingIntent matches this broadcast to
		// AlarmReceiver with request code 0, so the scheduling side must use the same intent and
		// request code.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent);
	}
	
	/**
	 * Setting the alarm for the time selected
	 */
	private void setAlarm(){
		// Nothing is scheduled when no prayer is marked '1'.
		if (QiblaPreferences.getAlarm(this).contains("1")){
			Context context = getApplicationContext();
			AlarmUtils.setNextAlarm(context);
		}
	}
	/**
	 * Preparing list, if there is any user selected alarm
	 */
	private void prepareAlarmList(){
		String alarmSavedList = QiblaPreferences
				.getAlarm(PrayerTimingsActivity.this);
		
		// Any character other than '0' counts as set, which gives alarmList one entry per
		// character of the saved string.
		for (int i = 0; i < alarmSavedList.length(); i++) {
			if (alarmSavedList.charAt(i) == '0')
				alarmList.add(false);
			else
				alarmList.add(true);
		}
	}
}
