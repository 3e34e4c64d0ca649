/*
 * Lists the running services reported by ActivityManager, skipping those whose process name starts
 * with one of four prefixes. Each remaining service appears as its process name plus its service
 * class name. bindData runs once from initUI, so the list is a snapshot taken when the view is
 * created.
 */
package com.lorsaria.memorycleaner.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorsaria.memorycleaner.BaseFragment;
import com.lorsaria.memorycleaner.R;
import com.lorsaria.memorycleaner.views.ListItem;
import com.lorsaria.memorycleaner.views.TextListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProcessesFragment extends BaseFragment {
	
	private ListView processesListView;

	public ProcessesFragment() {
		// Empty constructor required for fragment subclasses
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.page5_processes, container, false);
        initUI(rootView);
        return rootView;
    }
	
	private void initUI(View view) {
		processesListView = (ListView) view.findViewById(R.id.processList);
		bindData();
	}
	
	private void bindData () {
		ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most 200 services, so any beyond that are never shown.
		List< ActivityManager.RunningServiceInfo > rs = am.getRunningServices(200);
	 
		ArrayList<ListItem> listItems = new ArrayList<ListItem>();
		for (int i = 0; i < rs.size(); i++) {
			ActivityManager.RunningServiceInfo rsi = rs.get(i);

			// A plain prefix test on the process name: any process starting with one of these four
			// strings is hidden.
			if (!rsi.process.startsWith("com.android") 
					&& !rsi.process.startsWith("com.google")
					&& !rsi.process.startsWith("system")
					&& !rsi.process.startsWith("com.sec")) {
				// Each entry pairs the process name with the service's class name, so one process
				// can appear once for each of its services.
				listItems.add(new ListItem(rsi.process, rsi.service.getClassName()));
			}

		}
		TextListViewAdapter adapter = new TextListViewAdapter(getActivity(), listItems);
		processesListView.setAdapter(adapter);
	}
	
}
