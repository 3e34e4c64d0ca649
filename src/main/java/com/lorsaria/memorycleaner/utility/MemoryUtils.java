/*
 * Reports device figures as plain numbers. CPU clock speeds are read from cpu0's cpufreq files,
 * RAM from ActivityManager.MemoryInfo, and data-partition space from StatFs, all converted to MHz
 * or whole MB. freeMemory asks ActivityManager to kill the background processes of every other
 * running package. Each call queries afresh; nothing is cached between calls.
 */
package com.lorsaria.memorycleaner.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU frequencies from sysfs, RAM from ActivityManager and internal storage from StatFs, in MHz and
 * MB.
 */
public class MemoryUtils {

	private static final String CPU_FREQ_DIR = "/sys/devices/system/cpu/cpu0/cpufreq/";
	/**
	 * Bytes per megabyte: 1,048,576.
	 */
	private static final long MB = 1024 * 1024;

	public static float getCpuMaxFrequencyInMhz() {
		// The cpufreq files hold kHz, so 1800000 becomes 1800.0 MHz; an unreadable file gives 0.0.
		return readKhz(CPU_FREQ_DIR + "cpuinfo_max_freq") / 1000f;
	}

	public static float getCpuCurrentFrequencyInMhz() {
		return readKhz(CPU_FREQ_DIR + "scaling_cur_freq") / 1000f;
	}

	/** The number in a cpufreq file, in kHz; a file that can't be read gives 0. */
	private static int readKhz(String path) {
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			// An empty file gives a null line, and text that isn't a number fails to parse. Both
			// raise RuntimeExceptions that fall to the catch below.
			return Integer.parseInt(reader.readLine().trim());
		} catch (IOException | RuntimeException e) {
			return 0;
		}
	}

	private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		return memoryInfo;
	}

	public static int getRamTotalInMB(Context context) {
		// Integer division truncates, so 4000.9 MB is reported as 4000.
		return (int) (getMemoryInfo(context).totalMem / MB);
	}

	public static int getRamFreeInMB(Context context) {
		return (int) (getMemoryInfo(context).availMem / MB);
	}

	/** Index 0 is the total and index 1 the free MB of the internal storage. */
	public static long[] getTotalAndFreeStorageMemory() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSizeLong();
		// Multiplied as longs, so large partitions don't overflow. With 4096-byte blocks, every
		// 256 blocks make 1 MB.
		return new long[] { stat.getBlockCountLong() * blockSize / MB, stat.getAvailableBlocksLong() * blockSize / MB };
	}

	/** Kills the background processes of every other running app; this app's own are spared. */
	public static void freeMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// A process can host several packages, and a package listed by several processes is asked
		// to be killed once per process.
		for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
			for (String packageName : process.pkgList) {
				// Matching on this app's package name keeps its own processes alive.
				if (!packageName.equals(context.getPackageName())) {
					am.killBackgroundProcesses(packageName);
				}
			}
		}
	}
}
