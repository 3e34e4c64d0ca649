/*
 * Keeps its state in the shared preferences, so it holds across all of the app's activities.
 * onCreateMetrics resets the state, setActivityJump and onShowInterstitialAd record events, and
 * onPauseMetrics consumes them to decide whether to send a report.
 */
package com.lorsaria.memorycleaner.utility;

import android.app.Activity;
import android.content.Context;

import com.lorsaria.memorycleaner.activity.config.FruitySharedPreferences;
import com.lorsaria.memorycleaner.activity.config.GlobalValue;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Reports how the user leaves a visit: a pause that is not a jump between the app's own screens
 * sends one analytics event with the time since the last user interaction and whether an
 * interstitial showed since then.
 */
public class MetricsUtility {

	/**
	 * Set before an in-app screen change and consumed by the next pause.
	 */
	private static final String ACTIVITY_JUMP = "METRICS_ACTIVITY_JUMP";
	/**
	 * Time of the last interstitial shown in this visit, or 0 when none has shown.
	 */
	private static final String INTERSTITIAL_TIME = "METRICS_INTERSTITIAL_TIME";

	private static FruitySharedPreferences preferences(Context context) {
		// Passes the application context, so no activity is handed to the preferences instance.
		return FruitySharedPreferences.getInstance(context.getApplicationContext());
	}

	/** A visit starts: no jump is pending and no interstitial has shown in it yet. */
	public static void onCreateMetrics(Activity activity) {
		FruitySharedPreferences prefs = preferences(activity);
		prefs.putBooleanValue(ACTIVITY_JUMP, false);
		prefs.putLongValue(INTERSTITIAL_TIME, 0);
	}

	/** Set before moving to another of the app's screens, so that the pause it causes is no exit. */
	public static void setActivityJump(boolean jump, Context context) {
		preferences(context).putBooleanValue(ACTIVITY_JUMP, jump);
	}

	public static void onShowInterstitialAd(long showTime, Context context) {
		preferences(context).putLongValue(INTERSTITIAL_TIME, showTime);
	}

	/**
	 * @param userInteractionTime time of the last user interaction, 0 when there was none
	 */
	public static void onPauseMetrics(Activity activity, long userInteractionTime) {
		FruitySharedPreferences prefs = preferences(activity);
		// A pending jump cancels exactly one report and is then cleared, so the next pause reports
		// again.
		if (prefs.getBooleanValue(ACTIVITY_JUMP)) {
			prefs.putBooleanValue(ACTIVITY_JUMP, false);
			return;
		}
		// For example, an interaction at 10000 ms and a pause at 13500 ms gives 3500 ms. With no
		// interaction, the value is 0.
		long sinceInteraction = userInteractionTime == 0 ? 0 : System.currentTimeMillis() - userInteractionTime;
		long interstitialTime = prefs.getLongValue(INTERSTITIAL_TIME);
		// Counts as shown only if the ad came at or after the last interaction. With no
		// interaction (0), any recorded show counts.
		boolean interstitialShown = interstitialTime != 0 && interstitialTime >= userInteractionTime;
		// A new tracker is built for each report from the fixed tracking id.
		Tracker tracker = GoogleAnalytics.getInstance(activity).newTracker(GlobalValue.ANALYTICS_TRACKING_ID);
		tracker.send(new HitBuilders.EventBuilder()
				.setCategory("Exit")
				.setAction(activity.getClass().getSimpleName())
				.setLabel(interstitialShown ? "interstitial shown" : "no interstitial")
				.setValue(sinceInteraction)
				.build());
	}
}
