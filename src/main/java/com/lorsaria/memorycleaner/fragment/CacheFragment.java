/*
 * Shows the apps that hold cache and lets the user scan and clear it, with a CacheManager doing
 * the work and calling back into this fragment as its listener. onCreateView builds the widgets,
 * creates the manager and starts a first scan. The scan callbacks move an inline progress bar and
 * then fill the list adapter. A confirmed clean hands the adapter's total cache size to the
 * manager, and its callbacks show a modal spinner, empty the list and toast the freed size. The
 * listener is detached in onDestroyView, so the callbacks only touch views while they exist.
 */
package com.lorsaria.memorycleaner.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsaria.memorycleaner.BaseFragment;
import com.lorsaria.memorycleaner.R;
import com.lorsaria.memorycleaner.helper.CacheManager;
import com.lorsaria.memorycleaner.utility.DialogUtility;
import com.lorsaria.memorycleaner.views.AppsListAdapter;
import com.lorsaria.memorycleaner.views.AppsListItem;

import java.util.ArrayList;
import java.util.List;

public class CacheFragment extends BaseFragment implements CacheManager.OnActionListener {
	
	private ListView mListView;
	private TextView mProgressBarText;
	private View mProgressBar;
	
	private AppsListAdapter mAppsListAdapter = null;
	private CacheManager mCacheManager = null;
	
	private ProgressDialog mProgressDialog;
	
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mSharedPreferencesEditor;
	
	private ImageView iVCacheClean;
	private ImageView iVCacheInfo;
	private ImageView iVCacheScan;
	
	int freeMemory;
    int totalMemory;
    int usedMemoryPercentage;
	
	public CacheFragment() {
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.page3_cache, container, false);
        // The widgets must exist before the manager starts scanning, because every scan and clean
        // callback writes to the adapter, progress bar or dialog.
        initUI(rootView);
        initCacheManager();
        return rootView;
    }
	
	private void initUI(View view) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mSharedPreferencesEditor = mSharedPreferences.edit();

        mListView = (ListView)view.findViewById(R.id.cacheList);
        mAppsListAdapter = new AppsListAdapter(getActivity(), mSharedPreferences);
        mListView.setAdapter(mAppsListAdapter);
        
        mProgressBar = view.findViewById(R.id.progressBar);
        mProgressBarText = (TextView)view.findViewById(R.id.progressBarText);
        
        // One dialog is built here and reused for every clean: onCleanStarted shows it, and
        // onCleanCompleted or a following onScanStarted dismisses it.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setTitle(R.string.cleaning_cache);
        mProgressDialog.setMessage(getString(R.string.cleaning_in_progress));
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Every key event is consumed, Back included, so the user cannot close the spinner
                // while a clean is running.
                return true;
            }
        });

        iVCacheClean=(ImageView)view.findViewById(R.id.cache_delete);
        iVCacheClean.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				showClearCacheDialog();
			}
		});
        
        iVCacheInfo=(ImageView)view.findViewById(R.id.cache_info);
        iVCacheInfo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				DialogUtility.alert(getActivity(), getString(R.string.cache_clean_info_message), getString(R.string.cache_clean_info_title));
			}
		});
        
        iVCacheScan=(ImageView)view.findViewById(R.id.cache_refresh);
        iVCacheScan.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// A rescan starts only when the manager is idle, so a scan and a clean never
				// overlap.
				if(!mCacheManager.isScanning() && !mCacheManager.isCleaning())
				{
					mCacheManager.scanCache();
				}
			}
		});        
	}
	
	private void initCacheManager()
	{
		mCacheManager = new CacheManager(getActivity().getPackageManager());
		mCacheManager.setOnActionListener(this);
		// The first scan starts as soon as the view is created, with no user action.
		mCacheManager.scanCache();
	}

	@Override
	public void onDestroyView() {
		// Answers still pending from the manager must not reach a fragment without its views.
		mCacheManager.setOnActionListener(null);
		super.onDestroyView();
	}

	private void cleanAllCache()
	{
		// The state is checked again here because a scan may have begun while the confirm dialog
		// was open. An empty list whose total is 0 starts nothing.
		if(!mCacheManager.isScanning() && !mCacheManager.isCleaning() && mAppsListAdapter.getTotalCacheSize() > 0)
			mCacheManager.cleanCache(mAppsListAdapter.getTotalCacheSize());
	}
	
	private void showClearCacheDialog()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(R.string.title_clear_cache_dialog);
        alertDialog.setMessage(R.string.message_clear_cache_dialog);
        alertDialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
               // Confirming only asks for a clean, and cleanAllCache may still decline it.
               cleanAllCache();
            }
        });
        alertDialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
	
	private boolean isProgressBarVisible()
	{
		// onCleanStarted uses this to hide a scan bar that is still showing before the modal
		// spinner appears.
		return (mProgressBar.getVisibility() == View.VISIBLE);
	}
	
	private void showProgressBar(boolean show)
	{
		if(show)
		{
			mProgressBar.setVisibility(View.VISIBLE);
		}
		else
		{
			// The fade-out is started before the bar is set to GONE, so the bar fades instead of
			// vanishing at once.
			mProgressBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
			mProgressBar.setVisibility(View.GONE);
		}
	}
	
	private void setProgressBarProgress(int current, int max)
	{
		// For current 3 and max 20 this shows the scanning string followed by " 3/20".
		mProgressBarText.setText(new StringBuilder(getString(R.string.scanning)).append(" ").append(current).append("/").append(max));
	}

	
	// Scan Actions
	public void onScanStarted(int appsCount) {
		// A spinner left open by an earlier clean is closed before the scan counter is reset to 0
		// of appsCount.
		if(mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		
		setProgressBarProgress(0, appsCount);
		showProgressBar(true);
	}
	
	public void onScanProgressUpdated(int current, int max) {
		setProgressBarProgress(current, max);
		
	}
	
	public void onScanCompleted(List<AppsListItem> apps) {
		// The scan result replaces the whole list, and the bar is hidden only after the adapter
		// has been refreshed.
		mAppsListAdapter.setItems(apps);
		mAppsListAdapter.notifyDataSetChanged();
		showProgressBar(false);
		
	}

	
	// Clean Actions
	public void onCleanStarted() {
		if(isProgressBarVisible())
		{
			showProgressBar(false);
		}
		
		// The spinner is not shown while the activity is finishing, when its window may already be
		// gone.
		if(!getActivity().isFinishing())
			mProgressDialog.show();
		
	}
	
	public void onCleanCompleted(long cacheSize) {
		// After a clean the list is emptied rather than rescanned, so it stays blank until the
		// user refreshes.
		mAppsListAdapter.setItems(new ArrayList<AppsListItem>());
		mAppsListAdapter.notifyDataSetChanged();

		if(mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		
		// The byte count from the manager appears in parentheses after the cleaned message, in
		// short form such as kB or MB.
		Toast.makeText(getActivity(), new StringBuilder(getString(R.string.cache_cleaned)).append(" (").append(Formatter.formatShortFileSize(getActivity(), cacheSize)).append(")"), Toast.LENGTH_LONG).show();
	}
}
