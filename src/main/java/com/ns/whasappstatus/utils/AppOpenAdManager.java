/*
 * Loads an app-open ad and shows it when the app process returns to the foreground. Activity
 * lifecycle callbacks track the current activity and set a storage-permission flag when
 * MainActivity is created. The process-level ON_RESUME event calls showAdIfAvailable. fetchAd
 * stores a loaded ad and its load time, and isAdAvailable accepts it for three hours. Dismissing
 * an ad clears it and starts a new load, so at most one ad is held at a time.
 */
package com.ns.whasappstatus.utils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ns.WhasAppStatusApp;
import com.ns.whasappstatus.activity.MainActivity;
import com.whazappstatus.whasappstatus.R;

import java.util.Date;


public class AppOpenAdManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

  private static final String TAG = "AppOpenAdManager";
  private static final String logPrefix = "=======" + AppOpenAdManager.class.getSimpleName();
  /**
   * Static, so it is shared by every instance. It is set true when an ad appears and false on
   * dismissal, and it blocks a second show while one ad is on screen.
   */
  private static boolean isShowingAd = false;
  private final WhasAppStatusApp application;
  /**
   * Epoch milliseconds of the last successful load, 0 until an ad has loaded.
   */
  private long loadTime = 0;
  private AppOpenAd appOpenAd = null;
  private AppOpenAd.AppOpenAdLoadCallback loadCallback;
  private Activity currentActivity;
  private boolean isStoragePermissionGranted = false;

  public AppOpenAdManager(WhasAppStatusApp myApplication) {
    application = myApplication;
    // The activity callbacks keep currentActivity up to date, so the process ON_RESUME handler has
    // an activity to show the ad on.
    application.registerActivityLifecycleCallbacks(this);
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }

  private AdRequest buildAdRequest() {
    return new AdRequest.Builder().build();
  }

  /**
   * Shows the ad only if none is on screen and a fresh ad is loaded; otherwise it requests a load.
   * Even with an ad available, it is shown only for the listed activity names, when
   * shouldShowAppOpenAds is true and storage permission was granted. Otherwise the ad stays loaded
   * for a later resume.
   */
  private void showAdIfAvailable(final String currentActivityName) {
    if (!isShowingAd && isAdAvailable()) {
      Logger.log(TAG, logPrefix + ":Will show ad. Ad is not showing and its available.");

      FullScreenContentCallback fullScreenContentCallback =
          new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
              // Clears the used ad so isAdAvailable turns false, and fetchAd then loads a
              // replacement.
              AppOpenAdManager.this.appOpenAd = null;
              isShowingAd = false;
              fetchAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
            }

            @Override
            public void onAdShowedFullScreenContent() {
              isShowingAd = true;
              // The app-wide load count goes up each time an ad is actually displayed.
              WhasAppStatusApp.Companion.setLoadCount(WhasAppStatusApp.Companion.getLoadCount() + 1);
            }
          };

      // The callback is attached before show so that the shown and dismissed events reach it.
      appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
      // The comparison uses simple class names and ignores case. Any other activity never gets the
      // ad.
      if (currentActivityName.equalsIgnoreCase("MainActivity") || currentActivityName.equalsIgnoreCase("SettingActivity")
              || currentActivityName.equalsIgnoreCase("AutoSaveHelpActivity")
              || currentActivityName.equalsIgnoreCase("InstaStoriesActivity")
              || currentActivityName.equalsIgnoreCase("DailyStatusActivity")) {
        Logger.log(TAG, logPrefix + ":isStoragePermissionGranted:" + isStoragePermissionGranted);
        if(CommonUtils.Companion.shouldShowAppOpenAds()) {
          if (isStoragePermissionGranted)
            appOpenAd.show(currentActivity);
        }
      }
    } else {
      Logger.log(
          TAG,
          logPrefix +
          ":Can not show ad. isShowingAd:" +
          isShowingAd +
          "===" + "OR" +
          " ad expired");
      // Reached both when an ad is already showing and when none is fresh. fetchAd itself returns
      // early if a fresh ad is still held.
      fetchAd();
    }
  }

  /**
   * With numHours 3 the limit is 10,800,000 ms. An ad loaded 2 hours ago (7,200,000 ms) passes.
   * With loadTime still 0 the difference is the whole epoch time, so the check fails.
   */
  private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
    long dateDifference = (new Date()).getTime() - loadTime;
    long numMilliSecondsPerHour = 3600000;
    return (dateDifference < (numMilliSecondsPerHour * numHours));
  }

  public void fetchAd() {
    boolean shouldShowAppOpenAds = CommonUtils.Companion.shouldShowAppOpenAds();
    Logger.log(TAG, logPrefix + ":fetchAd shouldShowAppOpenAds:" + shouldShowAppOpenAds);
    // No request is made while a fresh ad is held or when shouldShowAppOpenAds is false.
    if (isAdAvailable() || (!shouldShowAppOpenAds))
      return;

     loadCallback =
        new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
          Logger.log(TAG, logPrefix + ":onAdFailedToLoad. Reason:" + loadAdError.getMessage());
        }

        @Override
        public void onAdLoaded(AppOpenAd ad) {
          // isAdAvailable needs both the ad and loadTime, so they are set together.
          appOpenAd = ad;
          loadTime = (new Date()).getTime();
        }
      };

    try {
        AdRequest request = buildAdRequest();
        // Loads with the application context and takes the ad unit id from a string resource.
        AppOpenAd.load(application, application.getString(R.string.app_open_ad_id),
            request,loadCallback
        );

    } catch (Exception e) {
    }
  }

  public boolean isAdAvailable() {
    return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(3);
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public void onResume() {
    Activity currentActivity = this.currentActivity;
    // Nothing happens before any activity has started or after one has been destroyed.
    if (currentActivity == null) return;

    String currentActivityName = currentActivity.getClass().getSimpleName();

    Logger.log(TAG, logPrefix + ":onResume " + currentActivityName);

    showAdIfAvailable(currentActivityName);
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      // The permission flag is recomputed only when MainActivity is created. On Android R or later
      // with a fresh install and download-directory permission it is true; otherwise it follows
      // the general storage permission check.
      if (activity instanceof MainActivity) {
          if (CommonUtils.Companion.isAndroidROrAbove() &&
                  CommonUtils.Companion.isFreshInstallation2() &&
                  CommonUtils.Companion.hasDownloadDirPermission(activity)) {
              isStoragePermissionGranted = true;
          }  else if (CommonUtils.Companion.hasStoragePermission(activity)) {
              isStoragePermissionGranted = true;
          } else {
              isStoragePermissionGranted = false;
          }
      }
  }

  @Override
  public void onActivityStarted(Activity activity) {
    currentActivity = activity;
  }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
  public void onActivityResumed(Activity activity) {
    currentActivity = activity;
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
      // Any destroyed activity clears the reference, even one that is not current; the next start
      // or resume sets it again.
      currentActivity = null;
  }

  @Override
  public void onActivityPaused(Activity activity) {}


  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
