// Stand-in for the ad service's interstitial (the service is not served here): a load is answered
// on the main thread, and a show is closed at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private AdListener listener = new AdListener() {
  };
  private boolean loaded;

  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public void loadAd(AdRequest request) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        // Every load succeeds on the next main-loop pass; unlike the real ad, this one never
        // reports a failed load.
        loaded = true;
        listener.onAdLoaded();
      }
    });
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void show() {
    loaded = false;
    Log.i("InterstitialAd", "shown");
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        listener.onAdClosed();
      }
    });
  }
}
