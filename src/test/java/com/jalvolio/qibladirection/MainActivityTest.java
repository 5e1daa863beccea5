/*
 * Runs MainActivity under Robolectric with a geocoder shadow that knows only London. It checks the
 * whole bearing path: a saved or simulated fix, a geocoded address, the sensor heading and the
 * needle's rotation. Other tests check that the dial choice and the calibration flag persist
 * through preferences across a restart, and that each button opens its screen. Results that travel
 * through the location task arrive later, so those tests wait for the text instead of asserting at
 * once.
 */
package com.jalvolio.qibladirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvolio.qibladirection.preference.QiblaPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowLondonGeocoder.class)
public class MainActivityTest {

	/** A geocoder that knows one address. */
	@Implements(Geocoder.class)
	public static class ShadowLondonGeocoder {
		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) {
			List<Address> found = new ArrayList<>();
			// Any other name, the empty one included, yields an empty list.
			if (name.equals("London")) {
				Address address = new Address(Locale.UK);
				address.setLatitude(51.5074);
				address.setLongitude(-0.1278);
				found.add(address);
			}
			return found;
		}
	}

	private static String bearing(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.bearing)).getText().toString();
	}

	@Test
	public void fixAtLondonIsSavedAndHeadingTurnsNeedle() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// The orientation sensor is added before the activity starts, so onResume finds it and
		// registers.
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The first bearing comes from the stored location, before any fix.
		Waiting.until(() -> bearing(activity).equals("59°"));

		Location london = new Location(LocationManager.GPS_PROVIDER);
		london.setLatitude(51.5074);
		london.setLongitude(-0.1278);
		LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Reaches the listener registered in onResume, since setupActivity runs through resume.
		shadowOf(locations).simulateLocation(london);
		Waiting.until(() -> bearing(activity).equals("119°"));
		assertEquals("51.5074,-0.1278", QiblaPreferences.getLatLogn(activity));

		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(orientation, new float[] { 90, 0, 0 }).build());
		// A bearing of about 119 minus a heading of 90 leaves about 29; the 0.5 tolerance covers
		// the fraction the text drops.
		assertEquals(29, activity.findViewById(R.id.needle).getRotation(), 0.5);
	}

	@Test
	public void foundAddressMovesLocationAndEmptyOneShowsNotFound() throws Exception {
		final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		TextView address = activity.findViewById(R.id.address);
		address.setText("London");
		activity.findViewById(R.id.findAddress).performClick();
		Waiting.until(() -> bearing(activity).equals("119°"));
		assertEquals("51.5074,-0.1278", QiblaPreferences.getLatLogn(activity));

		address.setText("");
		// The empty name finds nothing, so the returned message is shown as a toast and the stored
		// location stays London's.
		activity.findViewById(R.id.findAddress).performClick();
		Waiting.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Unable to get Latitude and Longitude for this address location.",
				ShadowToast.getTextOfLatestToast());
		assertEquals("51.5074,-0.1278", QiblaPreferences.getLatLogn(activity));
	}

	@Test
	public void dialChoiceAndCalibrationDialogOutliveRestart() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// The first start shows the calibration hint and the default first dial.
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(R.drawable.dial1, shadowOf(((ImageView) activity.findViewById(R.id.needle))
				.getDrawable()).getCreatedFromResId());
		GridView grid = activity.findViewById(R.id.dials);
		// Position 2 is the third dial, saved as 3.
		grid.performItemClick(null, 2, 0);
		assertEquals(3, QiblaPreferences.getSelectedQibla(activity));

		MainActivity restarted = Robolectric.setupActivity(MainActivity.class);
		// Still one dialog in total, because the flag saved on the first start suppresses it.
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
		assertEquals(R.drawable.dial3, shadowOf(((ImageView) restarted.findViewById(R.id.needle))
				.getDrawable()).getCreatedFromResId());
		GridView restartedGrid = restarted.findViewById(R.id.dials);
		// The restarted adapter marks the saved choice with the border_click background.
		ImageView border = restartedGrid.getAdapter().getView(2, null, restartedGrid)
				.findViewById(R.id.imageBG);
		assertEquals(R.drawable.border_click, shadowOf(border.getBackground()).getCreatedFromResId());
	}

	@Test
	public void buttonsOpenTheirScreens() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		int[] buttons = { R.id.prayerBtn, R.id.mosqueBtn, R.id.aboutBtn };
		Class<?>[] screens = { PrayerTimingsMenuActivity.class, NearbyMosqueActivity.class,
				AboutUsActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			// Each click must start exactly the matching screen; getNextStartedActivity consumes
			// the starts in order.
			assertEquals(screens[i].getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
