/*
 * Feeds cache-scan results to a list view. setItems copies and sorts the items, getView binds each
 * row, and getTotalCacheSize sums the same items that the rows show. setItems does not call
 * notifyDataSetChanged itself.
 */
package com.lorsaria.memorycleaner.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsaria.memorycleaner.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The apps with a cache, largest cache first: icon, label and cache size.
 */
public class AppsListAdapter extends BaseAdapter {

	private Context mContext;
	private List<AppsListItem> mItems = new ArrayList<AppsListItem>();

	/** The preferences are not read: the order is always largest cache first. */
	public AppsListAdapter(Context context, SharedPreferences sharedPreferences) {
		mContext = context;
	}

	public void setItems(List<AppsListItem> items) {
		// Copied, so the caller's list is neither sorted in place nor shared with this adapter.
		mItems = new ArrayList<AppsListItem>(items);
		Collections.sort(mItems, new Comparator<AppsListItem>() {
			public int compare(AppsListItem lhs, AppsListItem rhs) {
				// The arguments are swapped to sort in descending order, so 5 MB comes ahead of 2
				// MB. Long.compare avoids the overflow that subtracting two longs could cause.
				return Long.compare(rhs.getCacheSize(), lhs.getCacheSize());
			}
		});
	}

	public long getTotalCacheSize() {
		long total = 0;
		for (AppsListItem item : mItems) {
			// Summed in bytes; for example, 3 MB plus 1 MB gives 4 MB.
			total += item.getCacheSize();
		}
		return total;
	}

	public int getCount() {
		return mItems.size();
	}

	public AppsListItem getItem(int position) {
		return mItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a new row is inflated only when none is passed in, and every field is
		// rebound either way.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_app, parent, false);
		}
		AppsListItem item = getItem(position);
		((ImageView) convertView.findViewById(R.id.app_icon)).setImageDrawable(item.getIcon());
		((TextView) convertView.findViewById(R.id.app_name)).setText(item.getApplicationName());
		((TextView) convertView.findViewById(R.id.app_size)).setText(Formatter.formatShortFileSize(mContext, item.getCacheSize()));
		return convertView;
	}
}
