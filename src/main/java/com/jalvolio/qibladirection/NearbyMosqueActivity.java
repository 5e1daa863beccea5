/*
 * Lists mosques near the user's saved location and opens a route to a tapped one. onCreate reads
 * the stored "lat,lng" preference, binds mListData to a LocationAdapter and calls sendRequest.
 * sendRequest builds a Places nearby-search URL and hands it to HttpRequest, with this activity as
 * the AppRequest callback. onRequestComplete checks the response status and passes OK responses to
 * parsePlaceResponse, which refills the list and refreshes the adapter. The isLoading flag holds
 * back a second request until a callback clears it. An interstitial ad is loaded up front and
 * shown on back press, and closing the ad finishes the activity.
 */
package com.jalvolio.qibladirection;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jalvolio.qibladirection.adapter.LocationAdapter;
import com.jalvolio.qibladirection.data.Place;
import com.jalvolio.qibladirection.network.AppBaseTask;
import com.jalvolio.qibladirection.network.AppRequest;
import com.jalvolio.qibladirection.network.HttpRequest;
import com.jalvolio.qibladirection.preference.QiblaPreferences;
import com.jalvolio.qibladirection.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Displays the nearby mosque details
 */

public class NearbyMosqueActivity extends BaseActivity implements AppRequest {

	// Declarations

	private ListView listView;
	private LocationAdapter mAdapter;

	/**
	 * The current location is read from preferences in onCreate and again in each sendRequest;
	 * showRoute uses it as the start of the route.
	 */
	private double mLat = 0.0;
	private double mLong = 0.0;
	/**
	 * This is the search keyword: the value "All" leaves out the keyword parameter, and otherwise
	 * spaces are removed before the keyword is appended.
	 */
	private String mType = "";
	/**
	 * This list backs mAdapter; parsePlaceResponse clears and refills it, and item clicks index it
	 * by row position.
	 */
	public ArrayList<Place> mListData = new ArrayList<Place>();

	/**
	 * Set in sendRequest; cleared on a parsed OK response, on ZERO_RESULTS, on failure, and on
	 * other statuses only while the list is empty.
	 */
	private boolean isLoading = false;
	private String mResponse = "";
	InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_places_list);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd
				.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);

		mListData.clear();
		mType = "mosque";

		listView = (ListView) findViewById(R.id.list_of_places);
		mAdapter = new LocationAdapter(this, R.layout.item_deal_location,
				mListData);

		// The stored value must be two numbers separated by a comma, for example "12.5,77.6",
		// which gives a latitude of 12.5 and a longitude of 77.6.
		String[] latLng = QiblaPreferences.getLatLogn(this).split(",");
		mLat = Double.parseDouble(latLng[0]);
		mLong = Double.parseDouble(latLng[1]);

		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The row position indexes mListData directly, so the adapter rows must keep the
				// list's order; Place holds its coordinates as strings, which are parsed here.
				Place item = mListData.get(position);
				double lat = Double.parseDouble(item.getLat());
				double lng = Double.parseDouble(item.getLng());
				showRoute(lat, lng);
			}
		});
		sendRequest();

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
	/**
	 * Web Request 
	 */
	private void sendRequest() {
		if (isNetworkAvailable()) {
			if (!isLoading) {
				isLoading = true;
				String[] latLng = QiblaPreferences.getLatLogn(this).split(",");
				mLat = Double.parseDouble(latLng[0]);
				mLong = Double.parseDouble(latLng[1]);
				// The system property places.url can replace the base URL. With mType "mosque",
				// the query becomes
				// location=lat,lng&keyword=mosque&sensor=true&rankby=distance&key=…, and
				// rankby=distance orders the results nearest first, so no radius is sent.
				StringBuilder googlePlacesUrl = new StringBuilder(
						System.getProperty("places.url",
						"https://maps.googleapis.com/maps/api/place/nearbysearch/json?"));
				googlePlacesUrl.append("location=" + mLat + "," + mLong);
				if (!mType.equalsIgnoreCase("All"))
					googlePlacesUrl.append("&keyword="
							+ mType.replaceAll(" ", ""));
				googlePlacesUrl.append("&sensor=true");
				googlePlacesUrl.append("&rankby=distance");
				googlePlacesUrl.append("&key="
						+ getString(R.string.google_server_api_key));
				// HttpRequest reports the result through this activity's AppRequest callbacks:
				// onRequestStart, onRequestComplete and onRequestFailed.
				HttpRequest.getInstance().getData(googlePlacesUrl.toString(),
						this);
			}
		} else {
			displayToast(R.string.network_unavailable);
		}
	}

	/**
	 * Displays the map view with routing the current and nearby place location
	 * @param placeLat - Nearby place latitude
	 * @param placeLong - Nearby place longitude
	 */
	public void showRoute(double placeLat, double placeLong) {

		// saddr is the saved current location and daddr is the tapped place, for example
		// saddr=12.5,77.6&daddr=12.51,77.62.
		Uri uri = Uri.parse("http://maps.google.com/maps?saddr=" + mLat + ","
                + mLong + "&daddr=" + placeLat + "," + placeLong);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
        // This targets the Google Maps app directly; without that app the link opens in
        // whichever app handles it.
        intent.setClassName("com.google.android.apps.maps",
                "com.google.android.maps.MapsActivity");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setComponent(null);
            startActivity(intent);
        }
	}

	@Override
	public void onPause() {
		// Hides any progress dialog that onRequestStart showed, before the activity leaves the
		// foreground.
		hideProgressDialog();
		super.onPause();
	}

	/**
	 * Parses the data from server and inserts into list object.
	 * @param response
	 * @param activity
	 * @param mPlaceList
	 */
	public void parsePlaceResponse(JSONObject response, Activity activity,
			ArrayList<Place> mPlaceList) {

		// Each entry in results becomes one Place, built from geometry.location lat and lng plus
		// id, icon, vicinity and name; if results is missing and the array is null, the loop
		// condition stops at once.
		if (activity != null) {

			mPlaceList.clear();
			// Retrieve data from response object
			JSONArray jArray = JSONUtils.getJSONArray(response, "results");
			for (int i = 0; (jArray != null) && (i < jArray.length()); i++) {
				JSONObject jObject = JSONUtils.getJSONObject(jArray, i);
				JSONObject mObject = JSONUtils.getJSONObject(
						JSONUtils.getJSONObject(jObject, "geometry"),
						"location");
				Place item = new Place();
				item.setLat(JSONUtils.getStringfromJSON(mObject, "lat"));
				item.setLng(JSONUtils.getStringfromJSON(mObject, "lng"));
				item.setId(JSONUtils.getStringfromJSON(jObject, "id"));
				item.setImageUrl(JSONUtils.getStringfromJSON(jObject, "icon"));
				item.setAddress(JSONUtils.getStringfromJSON(jObject, "vicinity"));
				item.setName(JSONUtils.getStringfromJSON(jObject, "name"));

				mPlaceList.add(item);
			}

			// The adapter is refreshed from mListData, which is the same list that
			// onRequestComplete passes in as mPlaceList; after parsing, an empty list shows the
			// no_result toast.
			mAdapter.onDataChange(mListData);
			isLoading = false;
			if (mListData.size() == 0) {
				displayToast(R.string.no_result);
			}

		}
	}

	// Request call back methods
	@Override
	public void onRequestStart() {
		// The progress dialog appears only on the first load, while the list is still empty.
		if (mListData.size() == 0)
			showProgressDialog(this);
	}

	@Override
	public void onRequestComplete(AppBaseTask listener) {
		if (this != null) {
			mResponse = listener.getResponse();

			try {
				JSONObject jObject = new JSONObject(mResponse);
				String status = jObject.getString("status");
				// The dialog is hidden before the status is checked, so it closes for every
				// status. OK parses the results. ZERO_RESULTS only clears isLoading and leaves the
				// list unchanged. Any other status shows no_result if the list is empty, and a
				// retry toast if it is not.
				hideProgressDialog();
				if (status.equalsIgnoreCase("OK"))
					parsePlaceResponse(jObject, this, mListData);
				else if (status.equalsIgnoreCase("ZERO_RESULTS"))
					isLoading = false;
				else if (mListData.size() == 0) {
					isLoading = false;
					displayToast(R.string.no_result);
				} else {
					Toast.makeText(this, "please try again later",
							Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				// Unparseable JSON, or a response with no status key (getString throws), is
				// handled the same way as a failed request.
				e.printStackTrace();
				onRequestFailed();
			}
		}
	}

	@Override
	public void onRequestFailed() {
		hideProgressDialog();
		// Clearing isLoading lets the next sendRequest go through.
		isLoading = false;
	}

}
