/*
 * Covers the two prayer-time screens. The menu's three spinners write their choices to
 * QiblaPreferences, and its Go button starts PrayerTimingsActivity. The timings list shows seven
 * rows whose bell icons follow the saved alarm string and flip it on tap.
 */
package com.jalvolio.qibladirection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvolio.qibladirection.preference.QiblaPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrayerTimingsTest {

	@Test
	public void settingsAreSavedAndGoOpensTimings() {
		PrayerTimingsMenuActivity menu = Robolectric.setupActivity(PrayerTimingsMenuActivity.class);
		int[] spinners = { R.id.method1, R.id.method2, R.id.method3 };
		// Each spinner is set to its last item, so the saved values are the count minus one: 3, 6
		// and 1.
		int[] counts = { 4, 7, 2 };
		for (int i = 0; i < spinners.length; i++) {
			Spinner spinner = menu.findViewById(spinners[i]);
			assertEquals(counts[i], spinner.getCount());
			spinner.setSelection(counts[i] - 1);
		}
		// Selection callbacks are posted, so the main looper is idled before the saved values are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Umm al-Qura, Makkah", ((TextView) ((Spinner) menu.findViewById(R.id.method2))
				.getAdapter().getView(4, null, null)).getText().toString());
		assertEquals(3, QiblaPreferences.getMethod1(menu));
		assertEquals(6, QiblaPreferences.getMethod2(menu));
		assertEquals(1, QiblaPreferences.getMethod3(menu));
		// Opening the menu again shows the saved choices and keeps them.
		Spinner reopened = Robolectric.setupActivity(PrayerTimingsMenuActivity.class).findViewById(R.id.method2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, reopened.getSelectedItemPosition());
		assertEquals(3, QiblaPreferences.getMethod1(menu));
		assertEquals(6, QiblaPreferences.getMethod2(menu));

		menu.findViewById(R.id.goBtn).performClick();
		assertEquals(PrayerTimingsActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing());
	}

	private static int bell(ListView list, int position) {
		ImageView bell = list.getAdapter().getView(position, null, list).findViewById(R.id.bell);
		// The resource the drawable was made from gives a value that can be compared with
		// R.drawable ids.
		return shadowOf(bell.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void timingsListAndAlarmToggle() {
		Context context = RuntimeEnvironment.getApplication();
		QiblaPreferences.setLatLogn(context, "51.5074,-0.1278");
		// One character per row in list order, with '1' meaning on; here only Dhuhr, at index 2,
		// is on.
		QiblaPreferences.setAlarm(context, "0010000");
		PrayerTimingsActivity activity = Robolectric.setupActivity(PrayerTimingsActivity.class);
		ListView list = activity.findViewById(R.id.prayerList);
		assertEquals(7, list.getAdapter().getCount());
		TextView name = list.getAdapter().getView(2, null, list).findViewById(R.id.txtPrayerName);
		TextView time = list.getAdapter().getView(2, null, list).findViewById(R.id.txtPrayerTime);
		assertEquals("Dhuhr", name.getText().toString());
		assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
		assertEquals(R.drawable.bell_click, bell(list, 2));
		// bell_click marks a row whose alarm is on, and bell_extra one that is off.
		assertEquals(R.drawable.bell_extra, bell(list, 5));

		// Tapping row 5 flips character 5 of the string, from 0010000 to 0010010, and a second tap
		// flips it back.
		list.performItemClick(null, 5, 5);
		assertEquals("0010010", QiblaPreferences.getAlarm(activity));
		assertEquals(R.drawable.bell_click, bell(list, 5));
		list.performItemClick(null, 5, 5);
		assertEquals("0010000", QiblaPreferences.getAlarm(activity));
		assertEquals(R.drawable.bell_extra, bell(list, 5));

		// The ad never loads, so back closes the screen.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
