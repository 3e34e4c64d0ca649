// Stand-in for the analytics service (not served here): hands out trackers that write to the log.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
  private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

  public static GoogleAnalytics getInstance(Context context) {
    return INSTANCE;
  }

  public Tracker newTracker(String trackingId) {
    return new Tracker(trackingId);
  }
}
