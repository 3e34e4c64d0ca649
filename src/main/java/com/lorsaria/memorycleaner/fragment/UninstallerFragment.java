/*
 * Shows every installed non-system app as a row of label over package name and, on a tap, opens
 * the system's delete screen for that app. onResume rebuilds the apps list and the adapter rows in
 * one pass, so row i on screen is always apps.get(i). The click listener set in onCreateView reads
 * that list by position. The fragment lifecycle runs onCreateView before onResume, which is needed
 * because onResume writes to appsListView.
 */
package com.lorsaria.memorycleaner.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorsaria.memorycleaner.BaseFragment;
import com.lorsaria.memorycleaner.R;
import com.lorsaria.memorycleaner.views.App;
import com.lorsaria.memorycleaner.views.ListItem;
import com.lorsaria.memorycleaner.views.TextListViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps that the user can remove; a tap asks the system to uninstall one.
 */
public class UninstallerFragment extends BaseFragment {

	private ListView appsListView;
	/**
	 * Parallel to the adapter's rows. Each resume replaces it with a new list rather than clearing
	 * it, so the listener always sees the latest scan.
	 */
	private List<App> apps = new ArrayList<App>();

	public UninstallerFragment() {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.page4_uninstaller, container, false);
		appsListView = (ListView) rootView.findViewById(R.id.uninstallerList);
		appsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// For example, a package named com.example.app gives the URI
				// package:com.example.app. ACTION_DELETE then leaves the confirmation to the
				// system.
				Uri packageUri = Uri.parse("package:" + apps.get(position).getIntName());
				startActivity(new Intent(Intent.ACTION_DELETE, packageUri));
			}
		});
		return rootView;
	}

	/** Built again on every return, so that a removed app leaves the list. */
	@Override
	public void onResume() {
		super.onResume();
		PackageManager pm = getActivity().getPackageManager();
		apps = new ArrayList<App>();
		ArrayList<ListItem> listItems = new ArrayList<ListItem>();
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			// Apps with the FLAG_SYSTEM bit set are skipped, so only packages outside the system
			// image are offered.
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				App app = new App(info.packageName, pm.getApplicationLabel(info).toString());
				apps.add(app);
				// The label becomes the title and the package name the detail line.
				listItems.add(new ListItem(app.getName(), app.getIntName()));
			}
		}
		appsListView.setAdapter(new TextListViewAdapter(getActivity(), listItems));
	}
}
