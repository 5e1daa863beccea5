/*
 * Both the closed spinner and its drop-down rows use the platform's one-TextView layouts. super
 * builds or recycles each row, and then showText replaces the default toString text with the
 * item's getLayerText.
 */
package com.jalvolio.qibladirection.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvolio.qibladirection.data.SpinnerItem;

import java.util.ArrayList;

/**
 * Spinner adapter whose rows show each item's text.
 */
public class CategorySpinnerAdapter extends ArrayAdapter<SpinnerItem> {

	public CategorySpinnerAdapter(Context context, int textViewResourceId,
			ArrayList<SpinnerItem> items, int type) {
		super(context, android.R.layout.simple_spinner_item, items);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return showText(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return showText(super.getDropDownView(position, convertView, parent), position);
	}

	/**
	 * The cast holds because both platform layouts have a TextView as their root.
	 */
	private View showText(View view, int position) {
		((TextView) view).setText(getItem(position).getLayerText());
		return view;
	}
}
