/*
 * Robolectric tests that drive MainActivity end to end from LaunchApp.launch. They cover the
 * header, tab strip and home page; tab taps with screen reports and interstitial spacing; the quit
 * dialog; the About round trip; exit events; and the notification alarm's cap. Assertions read Log
 * output captured by ShadowLog, filtered by tag and counted by substring. Time moves only by
 * idling the main looper, and two tests backdate timestamps in the app's preferences file to age
 * an earlier event.
 */
package com.lorsaria.memorycleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lorsaria.memorycleaner.activity.AboutActivity;
import com.lorsaria.memorycleaner.activity.MainActivity;
import com.lorsaria.memorycleaner.notification.UpdateNotificationReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  /**
   * Returns the messages logged under tag during the current test; Robolectric resets ShadowLog
   * between tests.
   */
  static List<String> log(String tag) {
    List<String> messages = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      messages.add(item.msg);
    }
    return messages;
  }

  /**
   * A message counts once however often part occurs in it; for example, two matching messages out
   * of three give 2.
   */
  static int count(List<String> messages, String part) {
    int n = 0;
    for (String message : messages) {
      n += message.contains(part) ? 1 : 0;
    }
    return n;
  }

  @Test
  public void launchShowsHeaderTabsHomeAdAndSetsTheAlarm() {
    MainActivity activity = LaunchApp.launch().get();

    assertEquals("Memory Cleaner", ((TextView) activity.findViewById(R.id.textView1)).getText().toString());
    // The indicator is a scroll view whose only child is the LinearLayout holding the tabs.
    ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);
    String[] titles = { "Home", "Memory", "Cache", "Uninstaller", "Files", "Processes" };
    assertEquals(titles.length, tabs.getChildCount());
    for (int i = 0; i < titles.length; i++) {
      assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
    }
    // setViewPager marks the pager's current page as selected straight away.
    assertTrue(tabs.getChildAt(0).isSelected());
    assertEquals(0, activity.page.getCurrentItem());
    assertTrue(activity.findViewById(R.id.ram_info).isShown());
    // The banner is the first child of the ad container.
    assertTrue(((ViewGroup) activity.findViewById(R.id.layoutAds)).getChildAt(0) instanceof AdView);
    // The home screen is reported exactly once during launch.
    assertEquals(1, count(log("Tracker"), "screen=Home Screen"));

    ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
    // The notification alarm repeats every 2 hours: 7,200,000 ms.
    assertEquals(2 * 60 * 60 * 1000L, alarm.getIntervalMs());
    // The alarm's PendingIntent is aimed at UpdateNotificationReceiver.
    Intent intent = shadowOf(alarm.operation).getSavedIntent();
    assertEquals(UpdateNotificationReceiver.class.getName(), intent.getComponent().getClassName());
  }

  @Test
  public void tappingATabMovesThePagerReportsTheScreenAndCapsInterstitials() {
    MainActivity activity = LaunchApp.launch().get();
    // Launch logs exactly one interstitial request.
    assertEquals(1, log("InterstitialAd").size());
    ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator)).getChildAt(0);

    tabs.getChildAt(2).performClick();
    // Three seconds of main-looper time let the page change and any delayed work finish.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

    // The tab click moved the pager to page 2, and onPageSelected repainted the tabs.
    assertEquals(2, activity.page.getCurrentItem());
    assertTrue(tabs.getChildAt(2).isSelected());
    assertFalse(tabs.getChildAt(0).isSelected());
    assertEquals(1, count(log("Tracker"), "screen=Cache Screen"));
    // The launch's interstitial was shown less than 45 s ago.
    assertEquals(1, log("InterstitialAd").size());

    // 46 s have passed since that show.
    activity.getSharedPreferences("gonextcleaner.preferences", 0).edit()
        .putLong("SHARED_PREFS_TIME", System.currentTimeMillis() - 46000).commit();
    // With the stored show time now 46 s old, past the 45 s spacing, this tab change should
    // request a second interstitial.
    tabs.getChildAt(5).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertEquals(1, count(log("Tracker"), "screen=Processes Screen"));
    assertEquals(2, log("InterstitialAd").size());
  }

  @Test
  public void backAsksBeforeQuitting() {
    MainActivity activity = LaunchApp.launch().get();

    // The first back press opens a confirmation dialog instead of finishing.
    activity.onBackPressed();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // The negative button dismisses the dialog and keeps the activity running.
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isShowing());
    assertFalse(activity.isFinishing());

    activity.onBackPressed();
    // A second back press and the positive button finish the activity.
    ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void headerOpensAboutAndItsBackControlReturnsWithoutReport() {
    ActivityController<MainActivity> main = LaunchApp.launch();

    // Tapping the header title starts AboutActivity.
    main.get().findViewById(R.id.textView1).performClick();
    Intent started = shadowOf(main.get()).getNextStartedActivity();
    assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
    // Main is paused and stopped as the start of About would do; the final assertion shows this
    // pause sent no exit event.
    main.pause().stop();

    // AboutActivity is built from the captured intent, since Robolectric records the start but
    // does not carry it out.
    ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class, started).setup();
    about.get().findViewById(R.id.back_button).performClick();
    assertTrue(about.get().isFinishing());
    about.pause().stop().destroy();
    // Returning to main mirrors the back navigation from About.
    main.start().resume();

    // No pause in the whole round trip produced an Exit event.
    assertEquals(0, count(log("Tracker"), "category=Exit"));
  }

  @Test
  public void leavingTheAppReportsOneExitWithTheInterstitialShown() {
    ActivityController<MainActivity> main = LaunchApp.launch();

    // A plain pause with no pending jump counts as an exit.
    main.pause();
    List<String> exits = log("Tracker");
    assertEquals(1, count(exits, "category=Exit"));
    // There has been no user interaction yet, so the launch interstitial counts as shown.
    assertEquals(1, count(exits, "label=interstitial shown"));

    main.resume();
    // An interaction after the interstitial means the next exit reports none.
    main.get().onUserInteraction();
    main.pause();
    assertEquals(2, count(log("Tracker"), "category=Exit"));
    // Only the second exit carries the no-interstitial label.
    assertEquals(1, count(log("Tracker"), "label=no interstitial"));
  }

  @Test
  public void theAlarmPostsTheNotificationOnlyPastItsCap() throws Exception {
    MainActivity activity = LaunchApp.launch().get();
    NotificationManager notifications = activity.getSystemService(NotificationManager.class);
    PendingIntent alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation;

    // Two alarm firings straight after launch post nothing.
    alarm.send();
    shadowOf(Looper.getMainLooper()).idle();
    alarm.send();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, shadowOf(notifications).size());

    // 86400 s × 1000 = 86,400,000 ms.
    long capMillis = (long) UpdateNotificationReceiver.NOTIFICATION_CAP_TIME_SECONDS * 1000;
    // Backdating the last notification time by the cap plus 1 s puts the next alarm past the cap.
    activity.getSharedPreferences("gonextcleaner.preferences", 0).edit()
        .putLong("SHARED_PREFS_NOTIFICATION_TIME", System.currentTimeMillis() - capMillis - 1000).commit();
    alarm.send();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, shadowOf(notifications).size());
    // The notification's tap intent opens MainActivity.
    Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
    assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
  }
}
