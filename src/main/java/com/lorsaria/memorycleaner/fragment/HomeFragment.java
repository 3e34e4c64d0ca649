/*
 * Dashboard showing CPU frequency, RAM and storage use as numbers and SeekBars, plus the Android
 * release. initUI finds the views, makes the RAM and storage panels switch MainActivity's pager to
 * page 1, and then calls updateData once. updateData reads MemoryUtils, works out a rounded
 * percentage for each resource and writes the texts and bars. Because it is public, it can be
 * called again to refresh the values.
 */
package com.lorsaria.memorycleaner.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorsaria.memorycleaner.BaseFragment;
import com.lorsaria.memorycleaner.R;
import com.lorsaria.memorycleaner.activity.MainActivity;
import com.lorsaria.memorycleaner.utility.MemoryUtils;

public class HomeFragment extends BaseFragment
{
	private TextView tVCpuMax, tVCpuUsing;
	private TextView tVRamMax, tVRamUsing;
	private TextView tVRomMax, tVRomUsing;
	private TextView tVAndroid;
	private SeekBar barCpu;
	private SeekBar barRam;
	private SeekBar barRom;
	private RelativeLayout rLRamInfo;
	private RelativeLayout rLRomInfo;

	public HomeFragment()
	{

	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.page1_home, container, false);
		initUI(rootView);
		return rootView;
	}

	private void initUI(View view)
	{
		tVCpuMax = (TextView)view.findViewById(R.id.cpu_value_max);
		tVCpuUsing = (TextView)view.findViewById(R.id.cpu_value_using);
		tVRamMax = (TextView)view.findViewById(R.id.ram_value_max);
		tVRamUsing = (TextView)view.findViewById(R.id.ram_value_using);
		tVRomMax = (TextView)view.findViewById(R.id.rom_value_max);
		tVRomUsing = (TextView)view.findViewById(R.id.rom_value_using);
		tVAndroid = (TextView)view.findViewById(R.id.android_value);
		barCpu = (SeekBar)view.findViewById(R.id.cpu_seekbar);
		barRam = (SeekBar)view.findViewById(R.id.ram_seekbar);
		barRom = (SeekBar)view.findViewById(R.id.rom_seekbar);
		
		rLRamInfo=(RelativeLayout)view.findViewById(R.id.ram_info);
		rLRamInfo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v)
			{
				if(getActivity()!=null)
				{
					MainActivity act=(MainActivity)getActivity();
					// The RAM and storage panels both lead to pager page 1.
					act.page.setCurrentItem(1, true);
				}
			}
		});
		
		rLRomInfo=(RelativeLayout)view.findViewById(R.id.rom_info);
		rLRomInfo.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v)
			{
				if(getActivity()!=null)
				{
					MainActivity act=(MainActivity)getActivity();
					act.page.setCurrentItem(1, true);
				}
			}
		});
		
		// Called last, because updateData writes to every view looked up above.
		updateData();

	}

	public void updateData()
	{
		int ramMax, ramUsing;
		int romMax, romUsing;
		int ramUsingPercantage=0;
		int cpuUsingPercantage=0;
		int romUsingPercantage=0;

		float maxFreq = MemoryUtils.getCpuMaxFrequencyInMhz();
		float currentFreq = MemoryUtils.getCpuCurrentFrequencyInMhz();
		// Rounded half up: 1500 MHz current against 2000 MHz max gives 75.
		cpuUsingPercantage=(int) (100.0f*currentFreq/maxFreq + 0.5);

		// Without a context, RAM values and the percentage stay 0.
		if (getContext() != null)
		{
			ramMax = MemoryUtils.getRamTotalInMB(getContext());
			ramUsing = ramMax - MemoryUtils.getRamFreeInMB(getContext());
			// Rounded to the nearest percent: 2999 used of 4000 gives 75.
			ramUsingPercantage=(int) ((ramUsing*100.0)/ramMax + 0.5);
		}
		else
		{
			ramMax = 0;
			ramUsing = 0;
		}

		long[] rom = MemoryUtils.getTotalAndFreeStorageMemory();
		// Index 0 is taken as the storage total and index 1 as the free amount, each narrowed to
		// int.
		romMax = (int)rom[0];
		romUsing = romMax - (int)rom[1];

		// Rounded the same way as RAM, e.g. 30 used of 64 gives 47.
		romUsingPercantage=(int) ((romUsing*100.0)/romMax + 0.5);
		
		tVCpuMax.setText(String.valueOf(maxFreq));
		tVCpuUsing.setText(String.valueOf(currentFreq));
		barCpu.setProgress(0);
		barCpu.setProgress(cpuUsingPercantage);
		
		tVRamMax.setText(String.valueOf(ramMax));
		tVRamUsing.setText(String.valueOf(ramUsing));
		barRam.setProgress(0);
		barRam.setProgress(ramUsingPercantage);
		
		tVRomMax.setText(String.valueOf(romMax));
		tVRomUsing.setText(String.valueOf(romUsing));
		barRom.setProgress(0);
		barRom.setProgress(romUsingPercantage);
		
		// Shows the OS release string, not an API level number.
		tVAndroid.setText(Build.VERSION.RELEASE);
	}
	
	
}
