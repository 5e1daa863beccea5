/*
 * One listener serves the location service, the saved location at start and geocoded points alike.
 * Each call stores the point before starting the task, so the preference already holds it when the
 * bearing arrives.
 */
package com.jalvolio.qibladirection.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;

import com.jalvolio.qibladirection.preference.QiblaPreferences;

/**
 * Saves each location fix as the user's location and computes its Qibla bearing, which the
 * handler receives as what = 3.
 */
public class QiblaLocationListener implements LocationListener {

	private final Context mContext;
	private final Handler mHandler;

	public QiblaLocationListener(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Stored as "lat,lng" in Double's text form, for example "51.5074,-0.1278", the format
		// MainActivity splits on its comma.
		QiblaPreferences.setLatLogn(mContext,
				location.getLatitude() + "," + location.getLongitude());
		new LocationChangedAsyncTask(mHandler).execute(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
