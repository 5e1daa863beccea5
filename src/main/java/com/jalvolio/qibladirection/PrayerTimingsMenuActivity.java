/*
 * Lets the user pick three prayer-time settings from spinners, then opens the timings screen. Each
 * spinner is filled with string-resource labels and preselected from the index saved in
 * QiblaPreferences. Each selection writes its position back, so every stored value is a plain
 * index into that spinner's list. PrayerTimingsActivity reads all three indexes in its onCreate,
 * so the go button, which starts it and finishes this screen, shows times for the current choices.
 */
package com.jalvolio.qibladirection;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvolio.qibladirection.adapter.CategorySpinnerAdapter;
import com.jalvolio.qibladirection.data.SpinnerItem;
import com.jalvolio.qibladirection.preference.QiblaPreferences;

import java.util.ArrayList;

/**
 * Prayer Timings Selected option
 */
public class PrayerTimingsMenuActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_prayer_timings_menu);

		// The list order defines the saved index, from method1a at 0 to method1d at 3; reordering
		// or inserting entries changes the meaning of values already saved.
		ArrayList<SpinnerItem> method1Item = new ArrayList<>();
		method1Item.add(new SpinnerItem(getString(R.string.method1a)));
		method1Item.add(new SpinnerItem(getString(R.string.method1b)));
		method1Item.add(new SpinnerItem(getString(R.string.method1c)));
		method1Item.add(new SpinnerItem(getString(R.string.method1d)));

		CategorySpinnerAdapter method1SpinnerAdapter = new CategorySpinnerAdapter(
				this, 1, method1Item, 1);

		Spinner method1Spinner = (Spinner) findViewById(R.id.method1);
		method1Spinner.setAdapter(method1SpinnerAdapter);
		// setAdapter has to come first so that the saved index refers to these four items.
		method1Spinner.setSelection(QiblaPreferences.getMethod1(this));
		method1Spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// A spinner also reports its initial selection, which is the saved one,
						// so opening the screen stores the same value again.
						QiblaPreferences.setMethod1(
								PrayerTimingsMenuActivity.this, position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});

		// Seven options, saved as indexes 0 to 6 in this order.
		ArrayList<SpinnerItem> method2Item = new ArrayList<>();
		method2Item.add(new SpinnerItem(getString(R.string.method2a)));
		method2Item.add(new SpinnerItem(getString(R.string.method2b)));
		method2Item.add(new SpinnerItem(getString(R.string.method2c)));
		method2Item.add(new SpinnerItem(getString(R.string.method2d)));
		method2Item.add(new SpinnerItem(getString(R.string.method2e)));
		method2Item.add(new SpinnerItem(getString(R.string.method2f)));
		method2Item.add(new SpinnerItem(getString(R.string.method2g)));

		CategorySpinnerAdapter method2SpinnerAdapter = new CategorySpinnerAdapter(
				this, 1, method2Item, 1);

		Spinner method2Spinner = (Spinner) findViewById(R.id.method2);
		method2Spinner.setAdapter(method2SpinnerAdapter);
		method2Spinner.setSelection(QiblaPreferences.getMethod2(this));
		method2Spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						QiblaPreferences.setMethod2(
								PrayerTimingsMenuActivity.this, position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});

		// Two options, saved as index 0 or 1.
		ArrayList<SpinnerItem> method3Item = new ArrayList<>();
		method3Item.add(new SpinnerItem(getString(R.string.method3a)));
		method3Item.add(new SpinnerItem(getString(R.string.method3b)));

		CategorySpinnerAdapter method3SpinnerAdapter = new CategorySpinnerAdapter(
				this, 1, method3Item, 1);

		Spinner method3Spinner = (Spinner) findViewById(R.id.method3);
		method3Spinner.setAdapter(method3SpinnerAdapter);
		method3Spinner.setSelection(QiblaPreferences.getMethod3(this));
		method3Spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						QiblaPreferences.setMethod3(
								PrayerTimingsMenuActivity.this, position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}

				});
		TextView goBtn = (TextView) findViewById(R.id.goBtn);
		goBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startIntent(PrayerTimingsMenuActivity.this,
						PrayerTimingsActivity.class);
				// Finishing removes this menu from the back stack, so pressing back on the timings
				// screen does not return here.
				finish();
			}
		});
	}

}
