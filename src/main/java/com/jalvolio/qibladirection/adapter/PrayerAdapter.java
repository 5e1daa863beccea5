/*
 * Binds prayer timing items to list rows that show the prayer name, its time and a bell icon whose
 * image marks whether that prayer's alarm is on. The list passed in is shown directly.
 * onDataChange swaps in a new list and redraws the rows, and getCount, getItem and getView all
 * read the current list.
 */
package com.jalvolio.qibladirection.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvolio.qibladirection.R;
import com.jalvolio.qibladirection.widget.PrayerTimingListItem;

import java.util.ArrayList;

public class PrayerAdapter extends ArrayAdapter<PrayerTimingListItem> {
	private Context mContext;
	ArrayList<PrayerTimingListItem> data = new ArrayList<PrayerTimingListItem>();

	public PrayerAdapter(Context context, int layoutResourceId, ArrayList<PrayerTimingListItem> prayerData) {
		super(context, layoutResourceId, prayerData);
		mContext = context;
		data = prayerData;
	}

	static class ViewHolder {
		ImageView bell;
		TextView txtPrayerName, txtPrayerTime;
	}

	public int getCount() {
		return data.size();
	}

	public PrayerTimingListItem getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			convertView = inflater.inflate(R.layout.item_prayer, null);
		}
		ViewHolder holder = new ViewHolder();
		// A new holder is filled on each call by looking up the row's views, so a recycled row
		// needs no stored tag.
		findViews(holder, convertView);

		// object item based on the position
		PrayerTimingListItem objectItem = data.get(position);
		// set the prayer name and time
		holder.txtPrayerName.setText(objectItem.getPrayerName());
		holder.txtPrayerTime.setText(objectItem.getPrayerTime());
		// The bell image is set in both branches because a recycled row may still carry the image
		// from the other state.
		if (objectItem.isAlarmSet()) {
			holder.bell.setImageResource(R.drawable.bell_click);
		} else {
			holder.bell.setImageResource(R.drawable.bell_extra);
		}

		return convertView;

	}

	public void onDataChange(ArrayList<PrayerTimingListItem> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	private void findViews(ViewHolder holder, View view) {
		holder.bell = (ImageView) view.findViewById(R.id.bell);
		holder.txtPrayerName = (TextView) view.findViewById(R.id.txtPrayerName);
		holder.txtPrayerTime = (TextView) view.findViewById(R.id.txtPrayerTime);

	}
}
