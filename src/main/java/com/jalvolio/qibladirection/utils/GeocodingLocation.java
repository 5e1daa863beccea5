/*
 * Geocodes a free-text address on a new thread and reports back through a Handler message. The
 * thread asks the platform Geocoder for at most one match, reads its latitude and longitude, and
 * formats them into a text line. The finally block then sends one message with what = 1 and a
 * bundle holding "address", "latitude" and "longitude". The message arrives on the handler's own
 * thread, so the result is not ready when getAddressFromLocation returns.
 */
package com.jalvolio.qibladirection.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Resolves a location address to latitude and longitude on a background
 * thread and posts the result to a handler.
 */
public class GeocodingLocation {

    private static final String TAG = "GeocodingLocation";

    public void getAddressFromLocation(final String locationAddress,
            final Context context, final Handler handler) {

        // Each call starts its own thread, so concurrent calls may deliver their messages in any
        // order.
        Thread thread = new Thread() {

            @SuppressWarnings("deprecation")
            @Override
            public void run() {

                Geocoder geocoder = new Geocoder(context, Locale.getDefault());

                String result = null;

                boolean isAddressFound = false;

                // The coordinates start at 0.0 and stay there when no match is found, so a failure
                // message carries 0.0, 0.0.
                double lat = 0.0;

                double lng = 0.0;

                try {
                    // Passing 1 limits the lookup to a single match; an IOException goes to the
                    // catch and is only logged.
                    List<Address> addressList = geocoder.getFromLocationName(
                            locationAddress, 1);

                    if (addressList != null && addressList.size() > 0) {
                        Address address = addressList.get(0);
                        lat = address.getLatitude();
                        lng = address.getLongitude();

                        isAddressFound = true;

                        StringBuilder sb = new StringBuilder();

                        sb.append("Latitude: " + address.getLatitude() + " Longitude: "
                                + address.getLongitude());
                        result = sb.toString();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Unable to connect to Geocoder", e);
                } finally {
                    // Building the message in finally means the handler still hears back after an
                    // IOException.
                    Message message = Message.obtain();
                    message.setTarget(handler);
                    if (isAddressFound) {

                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("address", result);
                        bundle.putDouble("latitude", lat);
                        bundle.putDouble("longitude", lng);
                        message.setData(bundle);
                    } else {
                        // Both outcomes use what = 1, so a receiver tells them apart only by the
                        // bundle contents, such as the fixed failure text or the 0.0 coordinates.
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        result = "Unable to get Latitude and Longitude for this address location.";
                        bundle.putString("address", result);
                        bundle.putDouble("latitude", lat);
                        bundle.putDouble("longitude", lng);
                        message.setData(bundle);
                    }
                    message.sendToTarget();
                }
            }
        };
        thread.start();
    }
}
