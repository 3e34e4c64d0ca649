/*
 * Two kinds of preference access share one private file. The instance methods are typed get/put
 * helpers reached through getInstance or the public constructor. The static methods act as
 * time-and-count gates: the interstitial gate keeps a show counter, the last show time and a
 * reload flag, while the notification gate keeps only a last time. MainActivity resets the
 * counter, calls isTimeToShowInterstitial before showing, and reads getInterstitialReloadFlag
 * after an ad closes.
 */
package com.lorsaria.memorycleaner.activity.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in one preferences file opened with MODE_PRIVATE. Every write
 * uses commit, which writes synchronously on the calling thread.
 */
public class FruitySharedPreferences {

  /**
   * Every method opens this file name, so changing it leaves previously stored values unread.
   */
  private static final String GONEXTCLEANER_PREFERENCES = "gonextcleaner.preferences";

  public static final String PREFERENCES_SORT_BY = "PREFERENCES_SORT_BY";

  private Context context;
  private static FruitySharedPreferences instance;

  private FruitySharedPreferences() {
  }

  /**
   * Only the first call's context is stored; contexts passed on later calls are ignored.
   */
  public static FruitySharedPreferences getInstance(Context context) {
    if (instance == null) {
      instance = new FruitySharedPreferences();
      instance.context = context;
    }
    return instance;
  }

  /**
   * This builds a separate object bound to the given context, apart from the shared instance. Both
   * objects read and write the same file.
   */
  public FruitySharedPreferences(Context context) {
    super();
    this.context = context;
  }

  public void putLongValue(String key, long n) {
    SharedPreferences pref = context.getSharedPreferences(GONEXTCLEANER_PREFERENCES, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    editor.putLong(key, n);
    editor.commit();
  }

  /**
   * Missing keys read as 0 here and in the int and float getters; strings fall back to the empty
   * string and booleans to false. A key stored under another type makes the getter throw
   * ClassCastException, so each key must keep one type.
   */
  public long getLongValue(String key) {
    SharedPreferences pref = context.getSharedPreferences(GONEXTCLEANER_PREFERENCES, Context.MODE_PRIVATE);
    return pref.getLong(key, 0);
  }

  public void putIntValue(String key, int n) {
    SharedPreferences pref = context.getSharedPreferences(GONEXTCLEANER_PREFERENCES, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    editor.putInt(key, n);
    editor.commit();
  }

  public int getIntValue(String key) {
    SharedPreferences pref = context.getSharedPreferences(GONEXTCLEANER_PREFERENCES, Context.MODE_PRIVATE);
    return pref.getInt(key, 0);
  }

  public void putStringValue(String key, String s) {
    SharedPreferences pref = context.getSharedPreferences(GONEXTCLEANER_PREFERENCES, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    editor.putString(key, s);
    editor.commit();
  }

  public String getStringValue(String key) {
    SharedPreferences pref = context.getSharedPreferences(GONEXTCLEANER_PREFERENCES, Context.MODE_PRIVATE);
    return pref.getString(key, "");
  }

  /**
   * Get shared preferences string value with default value
   *
   * @param key key of value will return
   * @param defaultValue default value
   * @return string value with key or default value
   */
  public String getStringValue(String key, String defaultValue) {
    SharedPreferences pref = context.getSharedPreferences(GONEXTCLEANER_PREFERENCES, Context.MODE_PRIVATE);
    return pref.getString(key, defaultValue);
  }

  /**
   * The Boolean is unboxed by putBoolean, so passing null throws NullPointerException.
   */
  public void putBooleanValue(String key, Boolean s) {
    SharedPreferences pref = context.getSharedPreferences(GONEXTCLEANER_PREFERENCES, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    editor.putBoolean(key, s);
    editor.commit();
  }

  public boolean getBooleanValue(String key) {
    SharedPreferences pref = context.getSharedPreferences(GONEXTCLEANER_PREFERENCES, Context.MODE_PRIVATE);
    return pref.getBoolean(key, false);
  }

  public void putFloatValue(String key, float f) {
    SharedPreferences pref = context.getSharedPreferences(GONEXTCLEANER_PREFERENCES, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    editor.putFloat(key, f);
    editor.commit();
  }

  public float getFloatValue(String key) {
    SharedPreferences pref = context.getSharedPreferences(GONEXTCLEANER_PREFERENCES, Context.MODE_PRIVATE);
    return pref.getFloat(key, 0);
  }

  // Interstitial handler
  private static final String SHARED_PREFS_COUNTER = "SHARED_PREFS_COUNTER";

  public static void resetInterstitialShowCounter(Context ctx) {
    SharedPreferences sp = ctx.getSharedPreferences(GONEXTCLEANER_PREFERENCES, Context.MODE_PRIVATE);
    SharedPreferences.Editor spe = sp.edit();
    spe.putInt(SHARED_PREFS_COUNTER, 0);
    spe.commit();
  }

  /**
   * Called only after the gate allows a show. It reads the count, adds one and writes it back.
   */
  private static void incrementInterstitialShowCounter(Context ctx) {
    SharedPreferences sp = ctx.getSharedPreferences(GONEXTCLEANER_PREFERENCES, Context.MODE_PRIVATE);
    int count = sp.getInt(SHARED_PREFS_COUNTER, 0);
    SharedPreferences.Editor spe = sp.edit();
    count++;
    spe.putInt(SHARED_PREFS_COUNTER, count);
    spe.commit();
  }

  private static final String SHARED_PREFS_TIME = "SHARED_PREFS_TIME";

  private static void saveInterstitialShowTime(Context ctx) {
    SharedPreferences sp = ctx.getSharedPreferences(GONEXTCLEANER_PREFERENCES, Context.MODE_PRIVATE);
    SharedPreferences.Editor spe = sp.edit();
    spe.putLong(SHARED_PREFS_TIME, System.currentTimeMillis());
    spe.commit();
  }

  private static final String SHARED_PREFS_RELOAD_FLAG = "SHARED_PREFS_RELOAD_FLAG";

  private static void setInterstitialReloadFlag(boolean status, Context ctx) {
    SharedPreferences sp = ctx.getSharedPreferences(GONEXTCLEANER_PREFERENCES, Context.MODE_PRIVATE);
    SharedPreferences.Editor spe = sp.edit();
    spe.putBoolean(SHARED_PREFS_RELOAD_FLAG, status);
    spe.commit();
  }

  /**
   * Defaults to true, so closed ads reload until a denied check first writes the flag.
   */
  public static boolean getInterstitialReloadFlag(Context ctx) {
    SharedPreferences sp = ctx.getSharedPreferences(GONEXTCLEANER_PREFERENCES, Context.MODE_PRIVATE);
    return sp.getBoolean(SHARED_PREFS_RELOAD_FLAG, true);
  }

  /**
   * @param capInSeconds minimum number of seconds between two interstitials
   * @param showFirstTime true means - try to show interstitial when app first launch
   * @param capTimes amount of time to show interstitial since app start, below capTimes will show, otherwise don't.
   * @param ctx context used to access the preferences
   * @return true if an interstitial may be shown now
   */
  public static boolean isTimeToShowInterstitial(float capInSeconds, boolean showFirstTime, int capTimes, Context ctx) {
    boolean ret = false;
    SharedPreferences sp = ctx.getSharedPreferences(GONEXTCLEANER_PREFERENCES, Context.MODE_PRIVATE);
    long lastTime = sp.getLong(SHARED_PREFS_TIME, 0);
    int count = sp.getInt(SHARED_PREFS_COUNTER, 0);
    // When first-time showing is off and no time is saved yet, the call only starts the clock and
    // returns false.
    if (!showFirstTime && lastTime == 0) {
      saveInterstitialShowTime(ctx);
    } else {
      // With no saved time, lastTime is 0 and the difference is the whole epoch time, so the time
      // condition passes.
      float timeDiffInSeconds = (System.currentTimeMillis() - lastTime) / 1000f;
      // Example with a 45 s cap and capTimes 3: the first call saves the time, sets the count to 1
      // and returns true. A call 10 s later is denied. The show at count 2 makes the count 3,
      // after which every call is denied.
      if (timeDiffInSeconds > capInSeconds && count < capTimes) {
        saveInterstitialShowTime(ctx);
        incrementInterstitialShowCounter(ctx);
        ret = true;
      } else {
        // A denial with count 1 gives 2 >= 3, which is false, so the reload flag stays true. A
        // denial at count 2 or more gives 3 >= 3, which is true, so the flag becomes false and
        // MainActivity stops reloading.
        if ((count + 1) >= capTimes) {
          // not reload
          setInterstitialReloadFlag(false, ctx);
        } else {
          setInterstitialReloadFlag(true, ctx);
        }
      }
    }

    return ret;
  }

  //Notification Handler
  private static final String SHARED_PREFS_NOTIFICATON_TIME = "SHARED_PREFS_NOTIFICATION_TIME";

  private static void saveNotificationShowTime(Context ctx) {
    SharedPreferences sp = ctx.getSharedPreferences(GONEXTCLEANER_PREFERENCES, Context.MODE_PRIVATE);
    SharedPreferences.Editor spe = sp.edit();
    spe.putLong(SHARED_PREFS_NOTIFICATON_TIME, System.currentTimeMillis());
    spe.commit();
  }

  public static boolean isTimeToShowNotification(float capInSeconds, Context ctx) {
    boolean ret = false;
    SharedPreferences sp = ctx.getSharedPreferences(GONEXTCLEANER_PREFERENCES, Context.MODE_PRIVATE);
    long lastNotificationTime = sp.getLong(SHARED_PREFS_NOTIFICATON_TIME, 0);
    // The very first call only records the time and returns false, so the earliest true comes at
    // least capInSeconds later.
    if (lastNotificationTime == 0) {
      saveNotificationShowTime(ctx);
    } else {
      float timeDiffInSeconds = (System.currentTimeMillis() - lastNotificationTime) / 1000f;
      // The time is saved only when the result is true, so the gap is measured from the last
      // allowed notification.
      if (timeDiffInSeconds > capInSeconds) {
        saveNotificationShowTime(ctx);
        ret = true;
      }
    }

    return ret;
  }
}
