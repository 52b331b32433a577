/*
 * Releases and refreshes the app's single interstitial ad in response to full-screen ad events.
 * Every event clears the app's stored ad, since a shown ad cannot be reused. Dismissal also
 * notifies the app's listener and starts loading the next ad.
 */
package com.ns;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.ns.whasappstatus.utils.AdCallback;
import com.ns.whasappstatus.utils.Logger;

import org.jetbrains.annotations.NotNull;

public final class FullScreenCallback extends FullScreenContentCallback {
   final WhasAppStatusApp app;

   FullScreenCallback(WhasAppStatusApp app) {
      this.app = app;
   }

   @Override
   public void onAdDismissedFullScreenContent() {
      super.onAdDismissedFullScreenContent();
      // Clearing the stored ad first is needed because loadFullScreenAd skips loading while a
      // recent ad is still held.
      this.app.interstitialAd = null;
      AdCallback callback = this.app.adCallback;
      if (callback != null) {
         callback.onAdClosed();
      }

      this.app.loadFullScreenAd();
      Logger.log(this.app.logTag, "======admob onAdClosed========" + this.app.adCallback);
   }

   @Override
   public void onAdFailedToShowFullScreenContent(@NotNull AdError adError) {
      super.onAdFailedToShowFullScreenContent(adError);
      this.app.interstitialAd = null;
      // A failed show clears the ad and the showing flag but does not start a new load.
      WhasAppStatusApp.Companion.setAdShowing(false);
   }

   @Override
   public void onAdShowedFullScreenContent() {
      super.onAdShowedFullScreenContent();
      this.app.interstitialAd = null;
   }
}
