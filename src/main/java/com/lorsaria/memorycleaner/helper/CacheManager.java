/*
 * Collects per-app cache sizes and asks the system to free storage. scanCache starts one
 * asynchronous size query per installed app. Each answer is reposted to the main thread, where the
 * shared result list and mScannedCount are updated without locking. onScanCompleted fires when the
 * count reaches the number of apps. A listener must be set before scanCache or cleanCache is
 * called, since both call it directly before anything is posted.
 */
package com.lorsaria.memorycleaner.helper;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Handler;
import android.os.Looper;

import com.lorsaria.memorycleaner.views.AppsListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans the installed apps' caches and frees them through PackageManager's hidden calls. Every
 * callback of the OnActionListener comes on the main thread, and none comes after the listener is
 * set to null.
 */
public class CacheManager {

	public interface OnActionListener {
		void onScanStarted(int appsCount);

		void onScanProgressUpdated(int current, int max);

		void onScanCompleted(List<AppsListItem> apps);

		void onCleanStarted();

		void onCleanCompleted(long cacheSize);
	}

	private final PackageManager mPackageManager;
	/**
	 * Every observer answer and the clean's completion go through this main-looper handler, so the
	 * counters, flags and result list are only touched on one thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnActionListener mOnActionListener;
	private boolean mIsScanning;
	private boolean mIsCleaning;
	/**
	 * Answers received in the current scan; reset to 0 at the start of each scanCache.
	 */
	private int mScannedCount;

	public CacheManager(PackageManager packageManager) {
		mPackageManager = packageManager;
	}

	public void setOnActionListener(OnActionListener listener) {
		mOnActionListener = listener;
	}

	public boolean isScanning() {
		return mIsScanning;
	}

	public boolean isCleaning() {
		return mIsCleaning;
	}

	/**
	 * Asks every installed app's PackageStats; the answers come back one by one, and the apps whose
	 * cache (internal and external) is above 0 are listed once all have answered.
	 */
	public void scanCache() {
		mIsScanning = true;
		mScannedCount = 0;
		final List<ApplicationInfo> packages = mPackageManager.getInstalledApplications(0);
		final List<AppsListItem> apps = new ArrayList<AppsListItem>();
		mOnActionListener.onScanStarted(packages.size());
		for (final ApplicationInfo info : packages) {
			// The call returns at once. The Stub's onGetStatsCompleted runs later on a binder
			// thread, which is why its work is posted to mHandler.
			mPackageManager.getPackageSizeInfo(info.packageName, new IPackageStatsObserver.Stub() {
				public void onGetStatsCompleted(final PackageStats stats, final boolean succeeded) {
					mHandler.post(new Runnable() {
						public void run() {
							// Once the listener has been cleared, later answers are dropped
							// without being counted or listed.
							if (mOnActionListener == null) {
								return;
							}
							// A failed query counts as 0 bytes, so the app still advances progress
							// but is not listed. For example, 2 MB internal plus 1 MB external
							// cache gives 3 MB.
							long cacheSize = succeeded ? stats.cacheSize + stats.externalCacheSize : 0;
							if (cacheSize > 0) {
								apps.add(new AppsListItem(mPackageManager.getApplicationLabel(info).toString(),
										mPackageManager.getApplicationIcon(info), cacheSize));
							}
							mScannedCount++;
							mOnActionListener.onScanProgressUpdated(mScannedCount, packages.size());
							// Completion requires every app to answer exactly once. The list
							// handed over is the same one this scan built up.
							if (mScannedCount == packages.size()) {
								mIsScanning = false;
								mOnActionListener.onScanCompleted(apps);
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Asks the system to free the apps' caches. The clean ends with onCleanCompleted(cacheSize)
	 * without waiting for the system's answer, which not every system gives.
	 */
	public void cleanCache(final long cacheSize) {
		mIsCleaning = true;
		mOnActionListener.onCleanStarted();
		// Requesting Long.MAX_VALUE free bytes sets a target that can't be met, so the system
		// frees all the cache it can. The null observer means no reply is awaited.
		mPackageManager.freeStorageAndNotify(Long.MAX_VALUE, null);
		// Posted rather than called directly, so onCleanStarted and onCleanCompleted reach the
		// listener in separate main-loop turns. cacheSize is the caller's figure, not a measured
		// one.
		mHandler.post(new Runnable() {
			public void run() {
				mIsCleaning = false;
				if (mOnActionListener != null) {
					mOnActionListener.onCleanCompleted(cacheSize);
				}
			}
		});
	}
}
