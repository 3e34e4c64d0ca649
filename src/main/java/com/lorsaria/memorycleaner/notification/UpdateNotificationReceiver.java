/*
 * Handles the periodic broadcast. When the preferences check reports that the cap time has passed,
 * it posts a notification that opens MainActivity and clears itself when tapped; otherwise it does
 * nothing.
 */
package com.lorsaria.memorycleaner.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorsaria.memorycleaner.R;
import com.lorsaria.memorycleaner.activity.MainActivity;
import com.lorsaria.memorycleaner.activity.config.FruitySharedPreferences;

/**
 * Woken by MainActivity's repeating alarm; posts the invitation to clean the phone at most once per
 * NOTIFICATION_CAP_TIME_SECONDS.
 */
public class UpdateNotificationReceiver extends BroadcastReceiver {

	/**
	 * One day: 24 × 60 × 60 = 86400 seconds.
	 */
	public static final float NOTIFICATION_CAP_TIME_SECONDS = 24 * 60 * 60;
	/**
	 * A fixed id, so a new post replaces a notification that is still showing instead of stacking
	 * a second one.
	 */
	private static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Returns before building anything while the cap has not passed, so frequent alarms post
		// nothing.
		if (!FruitySharedPreferences.isTimeToShowNotification(NOTIFICATION_CAP_TIME_SECONDS, context)) {
			return;
		}
		// Request code 0 and no flags; a tap starts MainActivity.
		PendingIntent openApp = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.ic_menu_delete)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.notification_text))
				.setContentIntent(openApp)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(NOTIFICATION_ID, notification);
	}
}
