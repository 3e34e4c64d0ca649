/*
 * Binds ListItem objects into the framework's simple_list_item_2 rows, with the title on the first
 * line and the detail on the second.
 */
package com.lorsaria.memorycleaner.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each ListItem in the framework's two-line row.
 */
public class TextListViewAdapter extends ArrayAdapter<ListItem> {

	public TextListViewAdapter(Context context, ArrayList<ListItem> items) {
		// text1 is named so that ArrayAdapter has a TextView to fill; getView then overwrites that
		// text.
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The superclass handles inflation and recycling, and first writes the item's toString
		// into text1.
		View row = super.getView(position, convertView, parent);
		((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getTitle());
		((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).getDetail());
		return row;
	}
}
