/*
 * Binds a list of Place objects to rows that show an image loaded from a URL, a name and an
 * address, and filters the rows by name prefix. Two list fields matter here: data is what the rows
 * show, and mAllData is the full set the filter searches. The constructor and onDataChange point
 * both fields at the given list, while a filter run replaces only data with a new list. getCount,
 * getItem and getView all read data, so after filtering they see only the matches.
 */
package com.jalvolio.qibladirection.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvolio.qibladirection.R;
import com.jalvolio.qibladirection.data.Place;

import java.util.ArrayList;
import java.util.Locale;

public class LocationAdapter extends ArrayAdapter<Place> {
	private Context mContext;
	ArrayList<Place> data = new ArrayList<Place>();
	/**
	 * The filter always searches this full list, so narrowing the text and then widening it again
	 * brings back items that an earlier filter removed.
	 */
	ArrayList<Place> mAllData;

	public LocationAdapter(Context context, int layoutResourceId, ArrayList<Place> locationData) {
		super(context, layoutResourceId, locationData);
		mContext = context;
		data = locationData;
		mAllData = locationData;
	}

	static class ViewHolder {
		ImageView locationImageView;
		TextView nameTextView;
		TextView addressTextView;

	}

	public int getCount() {
		return data.size();
	}

	public Place getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			convertView = inflater.inflate(R.layout.item_deal_location, null);
		}
		ViewHolder holder = new ViewHolder();
		// The holder is filled again on every call by looking up the views, so a recycled row
		// works without a stored tag.
		findViews(holder, convertView);

		// object item based on the position
		Place objectItem = data.get(position);
		// Hands the place's image URL to the shared ImageLoader instance, which fills the row's
		// image view.
		ImageLoader.getInstance().displayImage(objectItem.getImageUrl(), holder.locationImageView);
		// set the item name and address
		holder.nameTextView.setText(objectItem.getName());
		holder.addressTextView.setText(objectItem.getAddress());

		return convertView;

	}

	public void onDataChange(ArrayList<Place> data) {
		this.data = data;
		// Resets the filter's source as well, so later searches run over the new list and not the
		// old one.
		mAllData = data;
		notifyDataSetChanged();
	}

	private void findViews(ViewHolder holder, View view) {
		holder.locationImageView = (ImageView) view.findViewById(R.id.pic_venue);
		holder.nameTextView = (TextView) view.findViewById(R.id.text_venue);
		holder.addressTextView = (TextView) view.findViewById(R.id.text_address);

	}

	public Filter getFilter() {
		Filter filter = new Filter() {

			// INVOKED IN UI THREAD
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				data = (ArrayList<Place>) results.values; // has the filtered
																		// values
				notifyDataSetChanged(); // notifies the data with new filtered
										// values
			}

			// INVOKED IN BACKGROUND THREAD
			@SuppressWarnings("null")
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults(); // Holds the results
																// of a
																// filtering
																// operation in
																// values
				ArrayList<Place> FilteredArrList = new ArrayList<Place>();

				// Lowercasing both sides with the fixed Locale.US makes matching case-insensitive
				// and independent of the device language. For example, "gr" matches "Grand Mosque"
				// but not "The Grand Mosque", because only the start of the name is compared.
				constraint = constraint.toString().toLowerCase(Locale.US);
				// keep places whose name starts with the constraint
				for (int i = 0; i < mAllData.size(); i++) {
					Place place = mAllData.get(i);
					if (place.getName().toLowerCase(Locale.US).startsWith(constraint.toString())) {
						FilteredArrList.add(place);
					}
				}
				// set the Filtered result to return

				results.count = FilteredArrList.size();
				results.values = FilteredArrList;
				return results;
			}
		};
		return filter;
	}
}
