/*
 * Computes the Qibla bearing for a location off the main thread and hands it to a Handler as a
 * message with what = 3, carrying the bearing under "deviceLocation". Only the first Location
 * passed to execute is used.
 */
package com.jalvolio.qibladirection.utils;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * AsyncTask to compute the Qibla direction for a location
 */
class LocationChangedAsyncTask extends AsyncTask<Location, Void, Double> {

    private final Handler mHandler;

    public LocationChangedAsyncTask(Handler handler) {
        mHandler = handler;
    }

    @Override
    protected Double doInBackground(Location... locations) {
        assert locations[0] != null;

        double direction = QiblaDirectionCalculator
                .getQiblaDirectionFromNorth(locations[0].getLatitude(),
                        locations[0].getLongitude());

        return direction;
    }

    @Override
    protected void onPostExecute(Double deviceLocationDirection) {
        // onPostExecute runs on the UI thread, so the message is sent from there; the Double
        // result is unboxed into the bundle.
        Message message = mHandler.obtainMessage();
        message.what = 3;

        Bundle bundle = new Bundle();
        bundle.putDouble("deviceLocation", deviceLocationDirection);

        message.setData(bundle);

        mHandler.sendMessage(message);
    }
}
