/*
 * Static settings read by MainActivity and FruitySharedPreferences: ad unit IDs, the analytics ID
 * and the interstitial limits. The ID fields are not final.
 */
package com.lorsaria.memorycleaner.activity.config;

public final class GlobalValue {
  // MEMORY CLEANER configuration
  public static final boolean DEBUG_MODE = false;
  public static final String DEBUG_TAG = "MEMORY_CLEANER";

  public static String ADMOB_ID = "ca-app-pub-0000000000000000/0000000000";
  public static String ADMOB_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000001";

  /**
   * Interstitials need more than 45 seconds between shows and fewer than 3 shows since the counter
   * was last reset.
   */
  public static final float INTERSTITIAL_CAP_TIME_SECONDS = 45f;
  public static final int INTERSTITIAL_RELOAD_NUMBER = 3;
  public static String ANALYTICS_TRACKING_ID = "UA-00000000-0";
}
