/*
 * Shows RAM and storage use on two display-only SeekArcs, each with a "MB free" label, and offers
 * shortcuts to other pager pages. The views and counters are static, so the static updateUI and
 * the static background task can refresh them without a fragment reference. They always point at
 * the views of the most recent initUI. updateUI first calls getMemoryStatus to refill the counters
 * and then draws them. The boost button runs freeMemoryTask, which frees memory off the UI thread,
 * keeps a spinner up and refreshes the display when done.
 */
package com.lorsaria.memorycleaner.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsaria.memorycleaner.BaseFragment;
import com.lorsaria.memorycleaner.R;
import com.lorsaria.memorycleaner.activity.MainActivity;
import com.lorsaria.memorycleaner.utility.DialogUtility;
import com.lorsaria.memorycleaner.utility.MemoryUtils;
import com.triggertrap.seekarc.SeekArc;

public class MemoryFragment extends BaseFragment {
	
	/**
	 * Static so that updateUI, called from the static task, can reach the arcs.
	 */
	private static SeekArc sARam;
	private static SeekArc sARom;
	
	private static TextView tVRamProgress;
	private static TextView tVRomProgress;
	
	private RelativeLayout bTRam;
	private RelativeLayout bTClearCache;
	private RelativeLayout bTUninstall;
	
	private ImageView bTInfo;

	/**
	 * Shared counters filled by getMemoryStatus. A percentage keeps its previous value whenever
	 * its total reads 0.
	 */
	static int totalRam = 0;
    static int freeRam = 0;
    static int usedRamPercentage = 0;
    static int totalRom = 0;
    static int freeRom = 0;
    static int usedRomPercentage = 0;
    
	public MemoryFragment() {
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.page2_memory, container, false);
        initUI(rootView);
        return rootView;
    }
	
	private void initUI(View view) {
        sARam = (SeekArc) view.findViewById(R.id.seek_arc_ram);
        sARom = (SeekArc) view.findViewById(R.id.seek_arc_rom);
        
        // Touch is disabled, so the arcs only display values and cannot be dragged.
        sARam.setTouchEnabled(false);
        sARom.setTouchEnabled(false);
        
        tVRamProgress=(TextView) view.findViewById(R.id.seek_arc_ram_progress);
        tVRomProgress=(TextView) view.findViewById(R.id.seek_arc_rom_progress);
        
        bTRam = (RelativeLayout) view.findViewById(R.id.button_ram);
        bTUninstall=(RelativeLayout) view.findViewById(R.id.button_uninstall);
        bTClearCache=(RelativeLayout) view.findViewById(R.id.button_clear_cache);
        bTInfo = (ImageView) view.findViewById(R.id.memory_info);
        
        bTRam.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				freeMemoryTask myTask = new freeMemoryTask(getActivity());
                myTask.execute();
                // This refresh runs right after execute, before the background work ends, so it
                // shows pre-boost numbers. onPostExecute refreshes again afterwards.
                updateUI(getActivity());
			}
		});
        
        bTUninstall.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				MainActivity act=(MainActivity) getActivity();
				// Page 3 of the pager. The clear-cache button below leads to page 2.
				act.page.setCurrentItem(3, true);
			}
		});
        
        bTClearCache.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				MainActivity act=(MainActivity) getActivity();
				act.page.setCurrentItem(2, true);
			}
		});
        
        bTInfo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				DialogUtility.alert(getActivity(), getString(R.string.memory_info_message), getString(R.string.memory_info_title));
			}
		});
        updateUI(getActivity());
	}
	
	/**
	 * Being a static nested class, it holds only the passed context, not the fragment.
	 */
	private static class freeMemoryTask extends AsyncTask<Void, Void, Void> {

        private Context ctx;
        private ProgressDialog dialog;

        public freeMemoryTask(Context context) {
            ctx = context;
            // The dialog is bound to the context given here. onPreExecute then shows it on the UI
            // thread before the work starts.
            dialog = new ProgressDialog(ctx);
        }

        @Override
        protected void onPreExecute() {
            dialog.setMessage(ctx.getString(R.string.ram_boosting));
            dialog.show();
        }

        protected void onPostExecute(Void result) {
            // A dialog whose activity was destroyed (e.g. on rotation) has lost its window.
            if(dialog.isShowing() && !((Activity) ctx).isDestroyed()) {
                dialog.dismiss();
            }
            
            updateUI(ctx);
        }
        
        protected Void doInBackground(Void... params) {
            try {
                MemoryUtils.freeMemory(ctx);
                // The short pause keeps the spinner visible for at least 300 ms after freeMemory
                // returns.
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
	
	public static void updateUI(Context context) {
        getMemoryStatus(context);
        sARam.setProgress(usedRamPercentage);
        sARam.invalidate();
        // With 1024 MB free the label reads "1024" over "MB free" on two lines.
        tVRamProgress.setText(new StringBuilder(String.valueOf(freeRam)).append("\nMB free"));
        
        sARom.setProgress(usedRomPercentage);
        sARom.invalidate();
        tVRomProgress.setText(new StringBuilder(String.valueOf(freeRom)).append("\nMB free"));
    }
    
    private static void getMemoryStatus(Context context) {
        totalRam = MemoryUtils.getRamTotalInMB(context);
        freeRam = MemoryUtils.getRamFreeInMB(context);
        
        if (totalRam != 0)
        	usedRamPercentage = ((totalRam - freeRam) * 100) / totalRam;
        
        long[] rom = MemoryUtils.getTotalAndFreeStorageMemory();
		// Index 0 is the total and index 1 the free amount, both narrowed to int.
		totalRom = (int)rom[0];
		freeRom = (int)rom[1];
		
		if (totalRom != 0)
			usedRomPercentage = ((totalRom - freeRom) * 100) / totalRom;
    }
}
