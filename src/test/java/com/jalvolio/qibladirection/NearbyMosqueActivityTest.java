/*
 * Exercises the nearby-mosque screen end to end under Robolectric. A local PlacesServer is started
 * once for the class, and its search URL is put in the places.url system property. Each test then
 * stores a location in QiblaPreferences and creates the activity. Search answers and icons come
 * back on other threads, so every check that depends on them goes through Waiting.until, which
 * idles the main looper. The last two tests skip the activity and call LocationAdapter's filter
 * and QiblaPreferences.parsePlaceResponse directly.
 */
package com.jalvolio.qibladirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvolio.qibladirection.adapter.LocationAdapter;
import com.jalvolio.qibladirection.data.Place;
import com.jalvolio.qibladirection.preference.QiblaPreferences;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import places.PlacesServer;

@RunWith(RobolectricTestRunner.class)
public class NearbyMosqueActivityTest {

	private static HttpServer sServer;

	@BeforeClass
	public static void startPlacesService() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from getAddress for the URL.
		// The data path is relative to the working directory, and start also reads mosque.png from
		// the same folder.
		sServer = PlacesServer.start(0, "stubs/places/places.tsv");
		// The path must be the context PlacesServer registers; any other path reaches no handler
		// and gets no search answer.
		System.setProperty("places.url", "http://127.0.0.1:" + sServer.getAddress().getPort()
				+ "/maps/api/place/nearbysearch/json?");
	}

	@AfterClass
	public static void stopPlacesService() {
		sServer.stop(0);
		System.clearProperty("places.url");
	}

	private static NearbyMosqueActivity openAt(String latLng) {
		// Written before setupActivity, so the location is already saved when the activity is
		// created.
		QiblaPreferences.setLatLogn(RuntimeEnvironment.getApplication(), latLng);
		return Robolectric.setupActivity(NearbyMosqueActivity.class);
	}

	@Test
	public void listsMosquesNearestFirstAndTapShowsRoute() throws Exception {
		NearbyMosqueActivity activity = openAt("51.5194,-0.0700");
		ListView list = activity.findViewById(R.id.list_of_places);
		// Items arrive only after the HTTP answer is handled on the main looper, so a count of
		// zero just means not yet.
		Waiting.until(() -> list.getAdapter().getCount() > 0);
		// The order is nearest first, because PlacesServer sorts its matches by great-circle
		// distance from the given point.
		String[] names = { "Brick Lane Mosque", "Whitechapel Central Mosque", "Regent's Park Mosque" };
		assertEquals(names.length, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], ((Place) list.getAdapter().getItem(i)).getName());
		}
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("59 Brick Lane, London", ((TextView) row.findViewById(R.id.text_address)).getText().toString());
		ImageView icon = row.findViewById(R.id.pic_venue);
		// The icon is fetched from the server's /icon.png in the background, so its drawable is
		// also waited for.
		Waiting.until(() -> icon.getDrawable() != null);

		list.performItemClick(null, 1, 1);
		Intent route = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		// saddr shows -0.07 where the saved text had -0.0700, so this also pins how the start
		// coordinates are formatted.
		assertEquals("http://maps.google.com/maps?saddr=51.5194,-0.07&daddr=51.5175,-0.0652",
				route.getDataString());
		assertEquals("com.google.android.apps.maps", route.getComponent().getPackageName());
		// Without the maps app, the route opens in the app that handles the link.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "browser.View";
		// Registered for the same action and data as the route, so the implicit VIEW intent can
		// match it.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, route.getData()), browser);
		list.performItemClick(null, 1, 1);
		route = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://maps.google.com/maps?saddr=51.5194,-0.07&daddr=51.5175,-0.0652",
				route.getDataString());
		assertNull(route.getComponent());

		// Back finishes at once because InterstitialAd.isLoaded always gives false, so no ad is
		// shown first.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noPlaceNearbyStaysEmptyAndNoNetworkSaysSo() throws Exception {
		// PlacesServer answers ZERO_RESULTS when none of its places lies within 50 km, which is
		// what the test expects at 0,0.
		NearbyMosqueActivity activity = openAt("0.0,0.0");
		// The progress dialog shown at the start goes when the answer has come.
		Dialog progress = ShadowDialog.getLatestDialog();
		Waiting.until(() -> !progress.isShowing());
		assertTrue(activity.mListData.isEmpty());
		// A ZERO_RESULTS answer toasts nothing, unlike an OK answer without results, which
		// responsesWithoutResultsShowNoResult covers.
		assertNull(ShadowToast.getLatestToast());

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as offline. The toast is checked right after openAt with no
		// waiting, so it must appear during setup.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		openAt("51.5194,-0.0700");
		assertEquals("Network unavailable", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void responsesWithoutResultsShowNoResult() throws Exception {
		NearbyMosqueActivity activity = openAt("51.5194,-0.0700");
		// Waiting for the real answer first keeps it from arriving after the direct call below and
		// refilling the list.
		Waiting.until(() -> activity.mListData.size() == 3);
		activity.parsePlaceResponse(new JSONObject("{\"status\":\"OK\"}"), activity, activity.mListData);
		assertTrue(activity.mListData.isEmpty());
		assertEquals("No result found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adapterFiltersByNamePrefix() throws Exception {
		ArrayList<Place> places = new ArrayList<>();
		for (String name : new String[] { "Mecca Mall", "Medina Mosque", "Old Mosque" }) {
			Place place = new Place();
			place.setName(name);
			places.add(place);
		}
		LocationAdapter adapter = new LocationAdapter(RuntimeEnvironment.getApplication(),
				R.layout.item_deal_location, places);
		// Filter results are delivered through the main looper, hence Waiting. "ME" keeps Mecca
		// Mall and Medina Mosque but not Old Mosque, and lower-case "mec" still finds Mecca Mall,
		// so case is ignored.
		adapter.getFilter().filter("ME");
		Waiting.until(() -> adapter.getCount() == 2);
		adapter.getFilter().filter("mec");
		Waiting.until(() -> adapter.getCount() == 1);
		assertEquals("Mecca Mall", adapter.getItem(0).getName());
	}

	@Test
	public void favouritePlaceIsAddedAndRemoved() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Place place = new Place();
		place.setId("fav-1");
		place.setName("Old Mosque");
		place.setLat("30.05");
		place.setLng("31.26");
		place.favourite = true;
		JSONObject saved = new JSONObject("{\"results\":[{\"id\":\"other\"}]}");
		saved = QiblaPreferences.parsePlaceResponse(context, saved, place);
		JSONArray results = saved.getJSONArray("results");
		assertEquals(2, results.length());
		assertEquals("Old Mosque", results.getJSONObject(1).getString("name"));
		assertEquals("30.05", results.getJSONObject(1).getJSONObject("geometry")
				.getJSONObject("location").getString("lat"));

		place.favourite = false;
		results = QiblaPreferences.parsePlaceResponse(context, saved, place).getJSONArray("results");
		assertEquals(1, results.length());
		assertEquals("other", results.getJSONObject(0).getString("id"));
		// With a null context the returned object has no results array, which optJSONArray turns
		// into null instead of an exception.
		assertNull(QiblaPreferences.parsePlaceResponse(null, saved, place).optJSONArray("results"));
	}
}
