/*
 * Adapts a header list and a map from header to files for an ExpandableListView. The headers list
 * fixes the group order, and each header string is its group's key into children. Group rows use
 * the framework's one-line layout and file rows its two-line layout.
 */
package com.lorsaria.memorycleaner.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lorsaria.memorycleaner.files.MediaFile;

import java.util.HashMap;
import java.util.List;

/**
 * The media groups under their headers; each file shows its display name and its size in MB.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> headers;
	/**
	 * Keyed by the exact strings in headers.
	 */
	private HashMap<String, List<MediaFile>> children;

	public ExpandableListAdapter(Context context, List<String> headers, HashMap<String, List<MediaFile>> children) {
		this.context = context;
		setData(headers, children);
	}

	public void setData(List<String> headers, HashMap<String, List<MediaFile>> children) {
		this.headers = headers;
		// Both references are kept as given, without copying, and no observers are notified here.
		this.children = children;
	}

	public int getGroupCount() {
		return headers.size();
	}

	public int getChildrenCount(int groupPosition) {
		// Every header must have an entry in the map; otherwise get returns null and this line
		// throws a NullPointerException.
		return children.get(headers.get(groupPosition)).size();
	}

	public String getGroup(int groupPosition) {
		return headers.get(groupPosition);
	}

	public MediaFile getChild(int groupPosition, int childPosition) {
		return children.get(headers.get(groupPosition)).get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Ids are bare positions, which is why hasStableIds reports false.
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition));
		return convertView;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		MediaFile file = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(file.getDisplayName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(String.format("%.2f MB", file.getSizeInMB()));
		return convertView;
	}
}
