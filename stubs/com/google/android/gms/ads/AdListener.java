// Stand-in for the ad service's AdListener (the service is not served here).
package com.google.android.gms.ads;

/**
 * Only two callbacks; the real listener also reports failed loads and opens.
 */
public abstract class AdListener {
  public void onAdLoaded() {
  }

  public void onAdClosed() {
  }
}
