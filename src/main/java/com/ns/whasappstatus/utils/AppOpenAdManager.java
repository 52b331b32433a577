package com.ns.whasappstatus.utils;

import a6.a_2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.h_2;
import androidx.lifecycle.m_2;

import com.ns.WhasAppStatusApp;
import com.ns.whasappstatus.activity.MainActivity;
import com.whazappstatus.whasappstatus.R;

import java.util.Date;

import y5.k_2;
import y5.l_2;

/**
 * Registers itself for activity callbacks and with the lifecycle owner at construction, tracks the
 * current activity and decides when a held ad is shown.
 */
public class AppOpenAdManager implements m_2, Application.ActivityLifecycleCallbacks {

  private static final String TAG = "AppOpenAdManager";
  private static final String logPrefix = "=======" + AppOpenAdManager.class.getSimpleName();
  /**
   * Static, so the flag is shared by all instances.
   */
  private static boolean isShowingAd = false;
  private final WhasAppStatusApp application;
  private long loadTime = 0;
  private a_2 appOpenAd = null;
  private a_2.a_3 loadCallback;
  private Activity currentActivity;
  /**
   * Set only when a MainActivity is created; it stays false until then, and while false no ad is
   * shown.
   */
  private boolean isStoragePermissionGranted = false;

  public AppOpenAdManager(WhasAppStatusApp myApplication) {
    application = myApplication;
    application.registerActivityLifecycleCallbacks(this);
    androidx.lifecycle.w_2.m().V().a(this);
  }

  private y5.f_2 buildAdRequest() {
    return new y5.f_2.a_2().c();
  }

  private void showAdIfAvailable(final String currentActivityName) {
    if (!isShowingAd && isAdAvailable()) {
      Logger.log(TAG, logPrefix + ":Will show ad. Ad is not showing and its available.");

      k_2 fullScreenContentCallback =
          new k_2() {
            // Drops the used ad and clears the flag, then preloads the next one.
            @Override
            public void b() {
              AppOpenAdManager.this.appOpenAd = null;
              isShowingAd = false;
              fetchAd();
            }

            @Override
            public void c(y5.a_2 adError) {
            }

            @Override
            public void e() {
              isShowingAd = true;
              WhasAppStatusApp.Companion.setLoadCount(WhasAppStatusApp.Companion.getLoadCount() + 1);
            }
          };

      appOpenAd.d(fullScreenContentCallback);
      // Matching uses the simple class name, ignoring case; renaming one of these activities stops
      // ads there.
      if (currentActivityName.equalsIgnoreCase("MainActivity") || currentActivityName.equalsIgnoreCase("SettingActivity")
              || currentActivityName.equalsIgnoreCase("AutoSaveHelpActivity")
              || currentActivityName.equalsIgnoreCase("InstaStoriesActivity")
              || currentActivityName.equalsIgnoreCase("DailyStatusActivity")) {
        Logger.log(TAG, logPrefix + ":isStoragePermissionGranted:" + isStoragePermissionGranted);
        if(CommonUtils.Companion.shouldShowAppOpenAds()) {
          if (isStoragePermissionGranted)
            appOpenAd.e(currentActivity);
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
      // Also runs when no ad is held yet, so a resume is what triggers the first load.
      fetchAd();
    }
  }

  /**
   * Example: numHours 3 gives a 10,800,000 ms window. While loadTime is still 0 the difference is
   * the whole epoch time, so the result is false.
   */
  private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
    long dateDifference = (new Date()).getTime() - loadTime;
    long numMilliSecondsPerHour = 3600000;
    return (dateDifference < (numMilliSecondsPerHour * numHours));
  }

  public void fetchAd() {
    boolean shouldShowAppOpenAds = CommonUtils.Companion.shouldShowAppOpenAds();
    Logger.log(TAG, logPrefix + ":fetchAd shouldShowAppOpenAds:" + shouldShowAppOpenAds);
    // Nothing to load if an unexpired ad is already held or app-open ads are turned off.
    if (isAdAvailable() || (!shouldShowAppOpenAds))
      return;

     loadCallback =
        new a_2.a_3() {
        @Override
        public void a(l_2 loadAdError) {
          Logger.log(TAG, logPrefix + ":onAdFailedToLoad. Reason:" + loadAdError.c());
        }

        @Override
        public void b(a_2 ad) {
          appOpenAd = ad;
          // Stamped on load; isAdAvailable treats the ad as expired three hours later.
          loadTime = (new Date()).getTime();
        }
      };

    try {
        y5.f_2 request = buildAdRequest();
        a_2.c(application, application.getString(R.string.app_open_ad_id),
            request,loadCallback
        );

    } catch (Exception e) {
    }
  }

  public boolean isAdAvailable() {
    return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(3);
  }

  @androidx.lifecycle.u_2(h_2.a_2.ON_RESUME)
  public void onResume() {
    Activity currentActivity = this.currentActivity;
    if (currentActivity == null) return;

    String currentActivityName = currentActivity.getClass().getSimpleName();

    Logger.log(TAG, logPrefix + ":onResume " + currentActivityName);

    showAdIfAvailable(currentActivityName);
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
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
      currentActivity = null;
  }

  @Override
  public void onActivityPaused(Activity activity) {}


  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
