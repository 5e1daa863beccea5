/*
 * Draws the Qibla needle from two inputs. A bearing arrives through mHandler, a heading arrives
 * through the orientation sensor, and turnNeedle rotates the needle by their difference whenever
 * either one changes. Every location goes through the one QiblaLocationListener: the saved one at
 * start, a GPS or network fix, or a geocoded address, and the bearing comes back to mHandler as
 * message 3. The dial grid and the saved choice stay in step through QiblaPreferences. Listeners
 * are added in onResume and removed in onPause.
 */
package com.jalvolio.qibladirection;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvolio.qibladirection.adapter.WallpaperAdapter;
import com.jalvolio.qibladirection.data.WallpaperItem;
import com.jalvolio.qibladirection.preference.QiblaPreferences;
import com.jalvolio.qibladirection.utils.GeocodingLocation;
import com.jalvolio.qibladirection.utils.QiblaLocationListener;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Start screen: the Qibla needle for the saved location, turned by the compass heading.
 */
public class MainActivity extends BaseActivity implements SensorEventListener {

	/** The dials to choose from; the saved choice counts from 1. */
	private static final int[] DIALS = { R.drawable.dial1, R.drawable.dial2, R.drawable.dial3 };

	private ImageView needle;
	private TextView bearingText;
	private EditText addressText;
	private ArrayList<WallpaperItem> mDials = new ArrayList<>();
	private WallpaperAdapter mDialAdapter;
	private QiblaLocationListener mLocationListener;
	private LocationManager mLocationManager;
	private SensorManager mSensorManager;

	/** Qibla bearing from north and the phone's heading, in degrees. */
	private double mBearing;
	/**
	 * Starts at 0, so until the first sensor event the needle shows the bare bearing.
	 */
	private float mHeading;

	/**
	 * Created with the activity on the main thread, so its messages run there and may touch views.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			if (msg.what == 3) {
				mBearing = data.getDouble("deviceLocation");
				// %.0f rounds, so 118.6 shows as 119°; Locale.US keeps the digits ASCII.
				bearingText.setText(String.format(Locale.US, "%.0f°", mBearing));
				turnNeedle();
			} else if (msg.what == 1) {
				// Only a found address comes with its coordinates in the text.
				String address = data.getString("address");
				if (address.startsWith("Latitude")) {
					Location location = new Location("geocoder");
					location.setLatitude(data.getDouble("latitude"));
					location.setLongitude(data.getDouble("longitude"));
					// Routing the geocoded point through the listener saves it and recomputes the
					// bearing just as a real fix would.
					mLocationListener.onLocationChanged(location);
				} else {
					// Any other text is the failure message, shown as is.
					Toast.makeText(MainActivity.this, address, Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		needle = (ImageView) findViewById(R.id.needle);
		bearingText = (TextView) findViewById(R.id.bearing);
		addressText = (EditText) findViewById(R.id.address);
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		// The saved location gives the first bearing, until a new fix comes.
		mLocationListener = new QiblaLocationListener(this, mHandler);
		// The preference holds "lat,lng"; both parts must parse as doubles.
		String[] latLng = QiblaPreferences.getLatLogn(this).split(",");
		Location saved = new Location("saved");
		saved.setLatitude(Double.parseDouble(latLng[0]));
		saved.setLongitude(Double.parseDouble(latLng[1]));
		// This also writes the same value back to the preference.
		mLocationListener.onLocationChanged(saved);

		int selected = QiblaPreferences.getSelectedQibla(this);
		for (int i = 0; i < DIALS.length; i++) {
			mDials.add(new WallpaperItem(DIALS[i], i + 1 == selected));
		}
		// Choices count from 1, so selected must be 1 to DIALS.length; a stored 2 picks DIALS[1].
		needle.setImageResource(DIALS[selected - 1]);
		mDialAdapter = new WallpaperAdapter(this, mDials);
		GridView dialGrid = (GridView) findViewById(R.id.dials);
		dialGrid.setAdapter(mDialAdapter);
		dialGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions count from 0, so tapping the third dial (position 2) stores 3.
				QiblaPreferences.setSelectedQibla(MainActivity.this, position + 1);
				for (int i = 0; i < mDials.size(); i++) {
					// Every entry is reset, so exactly one stays selected.
					mDials.get(i).setSelected(i == position);
				}
				mDialAdapter.dataChange(mDials);
				needle.setImageResource(DIALS[position]);
			}
		});

		findViewById(R.id.findAddress).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mHandler is passed so the result reaches the main thread, where the what 1
				// branch reads it.
				new GeocodingLocation().getAddressFromLocation(addressText.getText().toString(),
						getApplicationContext(), mHandler);
			}
		});
		openOnClick(R.id.prayerBtn, PrayerTimingsMenuActivity.class);
		openOnClick(R.id.mosqueBtn, NearbyMosqueActivity.class);
		openOnClick(R.id.aboutBtn, AboutUsActivity.class);

		if (!QiblaPreferences.getCalibrationShown(this)) {
			new AlertDialog.Builder(this).setMessage(R.string.calibrate)
					.setPositiveButton(android.R.string.ok, null).show();
			// Saved right after showing, not on dismiss, so the hint appears on the first launch
			// only.
			QiblaPreferences.setCalibrationShown(this, true);
		}
	}

	private void openOnClick(int buttonId, final Class<?> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startIntent(MainActivity.this, screen);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only providers the device has are asked, since requestLocationUpdates rejects an unknown
		// one. Updates are requested at least 1000 ms and 10 metres apart.
		for (String provider : new String[] { LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER }) {
			if (mLocationManager.getAllProviders().contains(provider)) {
				mLocationManager.requestLocationUpdates(provider, 1000, 10, mLocationListener);
			}
		}
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume, so each resume registers once and no fixes or sensor events arrive
		// while paused.
		mLocationManager.removeUpdates(mLocationListener);
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// values[0] of the orientation sensor is the azimuth in degrees.
		mHeading = event.values[0];
		turnNeedle();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void turnNeedle() {
		// Bearing 119 with heading 90 gives 29, turning the needle 29 degrees clockwise from the
		// phone's top toward the Qibla.
		needle.setRotation((float) (mBearing - mHeading));
	}
}
