/*
 * Holds one scan result: the app label, its icon, and its internal plus external cache size.
 * CacheManager fills it, and AppsListAdapter sorts and displays it.
 */
package com.lorsaria.memorycleaner.views;

import android.graphics.drawable.Drawable;

/**
 * An app found by the cache scan, with its cache size in bytes.
 */
public class AppsListItem {
	private String applicationName;
	private Drawable icon;
	private long cacheSize;

	public AppsListItem(String applicationName, Drawable icon, long cacheSize) {
		this.applicationName = applicationName;
		this.icon = icon;
		this.cacheSize = cacheSize;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public long getCacheSize() {
		return cacheSize;
	}
}
