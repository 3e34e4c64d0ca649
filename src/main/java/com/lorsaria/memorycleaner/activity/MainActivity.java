/*
 * The app's main screen. It puts six fragments into a ViewPager with a TabPageIndicator, adds a
 * banner ad, sends a Google Analytics screen view for each tab, and schedules a repeating
 * broadcast alarm. Interstitial ads pass through the static gate in FruitySharedPreferences.
 * onCreate resets the show counter, then showInterstitial asks isTimeToShowInterstitial before
 * each show. After an ad closes, the reload flag written by that gate decides whether another ad
 * is requested. Tab changes, the load callback and the quit dialog are the callers of
 * showInterstitial.
 */
package com.lorsaria.memorycleaner.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsaria.memorycleaner.BaseFragment;
import com.lorsaria.memorycleaner.R;
import com.lorsaria.memorycleaner.activity.config.FruitySharedPreferences;
import com.lorsaria.memorycleaner.activity.config.GlobalValue;
import com.lorsaria.memorycleaner.fragment.CacheFragment;
import com.lorsaria.memorycleaner.fragment.FilesFragment;
import com.lorsaria.memorycleaner.fragment.HomeFragment;
import com.lorsaria.memorycleaner.fragment.MemoryFragment;
import com.lorsaria.memorycleaner.fragment.ProcessesFragment;
import com.lorsaria.memorycleaner.fragment.UninstallerFragment;
import com.lorsaria.memorycleaner.indicator.TabPageIndicator;
import com.lorsaria.memorycleaner.notification.UpdateNotificationReceiver;
import com.lorsaria.memorycleaner.utility.MetricsUtility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {

  public ViewPager page;
  private AdView adView;
  private TabPageIndicator indicator;
  private TextView lblHeader;
  private List<String> listTab;

  private HomeFragment homeFragment;
  private MemoryFragment memoryFragment;
  private CacheFragment cacheFragment;
  private UninstallerFragment uninstallerFragment;
  private FilesFragment filesFragment;
  private ProcessesFragment processesFragment;

  /**
   * Stays null until initInterstitialAd runs in onCreate; showInterstitial dereferences it without
   * a check.
   */
  private InterstitialAd interstitialAds = null;

  public void showInterstitial() {
    // When the gate passes, it saves the time and increments the counter even if the ad is not
    // loaded yet, so that attempt still counts toward the cap.
    if (FruitySharedPreferences.isTimeToShowInterstitial(GlobalValue.INTERSTITIAL_CAP_TIME_SECONDS, true, GlobalValue.INTERSTITIAL_RELOAD_NUMBER, this)) {
      if (interstitialAds.isLoaded()) {
        interstitialAds.show();
        MetricsUtility.onShowInterstitialAd(System.currentTimeMillis(), this);
      }
    }
  }

  public void showDelayedInterstitial() {
    // Posting through runOnUiThread means the Handler is created on the main thread and binds to
    // its looper. showInterstitial therefore runs on the UI thread about 2000 ms after a tab is
    // selected.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            showInterstitial();
          }
        }, 2000);
      }
    });
  }

  private void initInterstitialAd() {
    // The counter restarts at 0 on each onCreate. The saved show time is not cleared, so the
    // 45-second gap still applies across launches.
    FruitySharedPreferences.resetInterstitialShowCounter(this);
    interstitialAds = new InterstitialAd(this);
    interstitialAds.setAdUnitId(GlobalValue.ADMOB_INTERSTITIAL_ID);
    AdRequest adr = new AdRequest.Builder().build();
    interstitialAds.loadAd(adr);
    interstitialAds.setAdListener(new AdListener() {
      @Override
      public void onAdClosed() {
        super.onAdClosed();
        // A closed ad is only replaced while the gate's reload flag is true. That flag goes false
        // once the next show would reach INTERSTITIAL_RELOAD_NUMBER.
        reloadInterstitialAd();
      }

      @Override
      public void onAdLoaded() {
        // Every completed load, including reloads, immediately goes through the gate. So the first
        // ad at launch can appear as soon as it arrives.
        showInterstitial();
        super.onAdLoaded();
      }
    });
  }

  private void reloadInterstitialAd() {
    if (FruitySharedPreferences.getInterstitialReloadFlag(this)) {
      AdRequest adr = new AdRequest.Builder().build();
      interstitialAds.loadAd(adr);
    }
  }

  /* Tracking user interaction (time of the last user tap, passed to metrics) */
  long userInteractionTime = 0;

  @Override
  public void onUserInteraction() {
    userInteractionTime = System.currentTimeMillis();
    super.onUserInteraction();
  }

  @Override
  public void onPause() {
    // The banner is paused before super.onPause and resumed after super.onResume.
    if (adView != null) {
      adView.pause();
    }

    super.onPause();
    // Metrics run after the framework pause. They receive the last touch time, which is 0 if there
    // was none.
    MetricsUtility.onPauseMetrics(this, userInteractionTime);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (adView != null) {
      adView.resume();
    }

  }

  @Override
  public void onDestroy() {
    if (adView != null) {
      adView.destroy();
    }
    super.onDestroy();
  }
  /* End : Tracking user interaction */

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // Metrics start right after the layout is set and before any view lookups.
    MetricsUtility.onCreateMetrics(this);
    page = (ViewPager) findViewById(R.id.viewPager);

    // Init fragments
    homeFragment = new HomeFragment();
    // These instances are created once and returned by LessonFragmentAdapter.getItem. After a
    // restart the pager reuses the restored fragments instead, and instantiateItem points
    // homeFragment at the one it shows, so the page switch below can call it directly.
    memoryFragment = new MemoryFragment();
    cacheFragment = new CacheFragment();
    uninstallerFragment = new UninstallerFragment();
    filesFragment = new FilesFragment();
    processesFragment = new ProcessesFragment();

    lblHeader = (TextView) findViewById(R.id.textView1);
    lblHeader.setText(getString(R.string.app_name));
    lblHeader.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MetricsUtility.setActivityJump(true, MainActivity.this);
        startActivity(new Intent(MainActivity.this, AboutActivity.class));
      }
    });
    listTab = new ArrayList<>();
    listTab.add(getString(R.string.tab_home));
    listTab.add(getString(R.string.tab_memory));
    listTab.add(getString(R.string.tab_cache));
    listTab.add(getString(R.string.tab_uninstaller));
    listTab.add(getString(R.string.tab_files));
    listTab.add(getString(R.string.tab_processes));

    // The banner and interstitial are set up, and the first "Home Screen" view is sent, before the
    // pager exists. The initial home page is reported here because the page listener only fires on
    // changes.
    initAdMobLayout();
    initInterstitialAd();
    sendScreenAnalyticsTracker("Home Screen");

    // This runs on every onCreate, so recreating the activity schedules the alarm again.
    startRepeatingNotification();

    indicator = (TabPageIndicator) findViewById(R.id.indicator);
    FragmentPagerAdapter pagerAdapter = new LessonFragmentAdapter(getSupportFragmentManager());
    page.setAdapter(pagerAdapter);
    // A limit of 5 keeps all six pages alive, so the fragments kept in fields stay attached while
    // the user swipes.
    page.setOffscreenPageLimit(5);

    indicator.setViewPager(page);

    indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int pageNumber) {
        // Positions follow the listTab order: home, memory, cache, uninstaller, files, processes.
        // Only the non-home pages try an interstitial.
        switch (pageNumber) {
          case 0:
            // Returning to the home tab refreshes it through the field. instantiateItem keeps that
            // field pointing at the live fragment.
            homeFragment.updateData();
            sendScreenAnalyticsTracker("Home Screen");
            break;
          case 1:
            // The memory tab refresh is a static call that takes the activity rather than the
            // stored memoryFragment.
            MemoryFragment.updateUI(MainActivity.this);
            showDelayedInterstitial();
            sendScreenAnalyticsTracker("Memory Screen");
            break;
          case 2:
            showDelayedInterstitial();
            sendScreenAnalyticsTracker("Cache Screen");
            break;
          case 3:
            showDelayedInterstitial();
            sendScreenAnalyticsTracker("Uninstaller Screen");
            break;
          case 4:
            showDelayedInterstitial();
            sendScreenAnalyticsTracker("Files Screen");
            break;
          case 5:
            showDelayedInterstitial();
            sendScreenAnalyticsTracker("Processes Screen");
            break;
          default:
            break;
        }
      }

      @Override
      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      @Override
      public void onPageScrollStateChanged(int arg0) {
      }
    });
  }

  private PendingIntent pendingIntent;

  private void startRepeatingNotification() {
    Intent myIntent = new Intent(this, UpdateNotificationReceiver.class);
    // Request code 0 with flags 0 returns the existing PendingIntent when an equal one exists.
    // AlarmManager replaces an alarm set with an equal PendingIntent, so repeated calls reschedule
    // instead of stacking alarms.
    pendingIntent = PendingIntent.getBroadcast(this, 0, myIntent, 0);
    AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    // 1000 * 60 * 60 * 2 = 7,200,000 ms, which is two hours and fits in int arithmetic before
    // being widened to long.
    long notifyTimeInterval = 1000 * 60 * 60 * 2;
    // The first delivery is due now. RTC alarms do not wake a sleeping device, and inexact
    // repeating lets the system batch deliveries.
    alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), notifyTimeInterval, pendingIntent);
  }

  private void initAdMobLayout() {
    adView = new AdView(this);
    adView.setAdSize(AdSize.BANNER);
    adView.setAdUnitId(GlobalValue.ADMOB_ID);

    LinearLayout layout = (LinearLayout) findViewById(R.id.layoutAds);
    // Without a layoutAds container the banner is created but never attached or loaded. The
    // lifecycle methods still pause, resume and destroy it because they only check adView.
    if (layout != null) {
      layout.addView(adView);
      AdRequest adRequest = new AdRequest.Builder().build();
      adView.loadAd(adRequest);
    }
  }

  private void sendScreenAnalyticsTracker(String screenName) {
    //Adding Google Analytics Support
    GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
    // A new tracker is obtained for every screen view; nothing is cached between calls.
    Tracker t = analytics.newTracker(GlobalValue.ANALYTICS_TRACKING_ID);

    // Set screen name.
    t.setScreenName(screenName);

    // Send a screen view.
    t.send(new HitBuilders.AppViewBuilder().build());
  }

  class LessonFragmentAdapter extends FragmentPagerAdapter {

    public LessonFragmentAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {

      BaseFragment fragment;
      // Each case returns the matching field. The default falls back to home, although getCount
      // limits positions to 0–5.
      switch (position) {
        case 0:
          fragment = homeFragment;
          break;
        case 1:
          fragment = memoryFragment;
          break;
        case 2:
          fragment = cacheFragment;
          break;
        case 3:
          fragment = uninstallerFragment;
          break;
        case 4:
          fragment = filesFragment;
          break;
        case 5:
          fragment = processesFragment;
          break;
        default:
          fragment = homeFragment;
          break;
      }

      return fragment;

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      Object fragment = super.instantiateItem(container, position);
      if (position == 0) {
        homeFragment = (HomeFragment) fragment;
      }
      return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      // Position must lie within listTab, which has six entries.
      return listTab.get(position);
    }

    @Override
    public int getCount() {
      // The tab count comes from listTab. Adding a tab needs a string there, a case in getItem and
      // a case in onPageSelected.
      return listTab.size();
    }

  }

  @Override
  public void onBackPressed() {

    // super.onBackPressed is never called, so back only leaves the app through the dialog's OK
    // button.
    showQuitDialog();
  }

  private void showQuitDialog() {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
    alertDialog.setTitle(R.string.title_check_quit_app);
    alertDialog.setMessage(R.string.check_quit_app);
    alertDialog.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // An interstitial is attempted, subject to the cap, and the activity finishes right after.
        showInterstitial();
        finish();
      }
    });
    alertDialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    alertDialog.show();
  }
}
