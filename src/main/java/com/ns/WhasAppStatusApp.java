/*
 * Application class that initializes preferences and the ad SDKs at startup, then loads, stores
 * and shows one interstitial ad at a time. An ad is requested through loadFullScreenAd and
 * delivered to the load callback built by initLoadCallback. Only that callback stores the ad, and
 * it attaches a FullScreenCallback that clears the ad and requests the next one after dismissal.
 * Show and load counters and the loading flag are static and shared through the Companion
 * accessors. loadFullScreenAd compares them to decide whether a new request goes out. The class
 * also schedules a daily reminder worker once, gated by preferences.
 */
package com.ns;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ns.whasappstatus.reminder.DailyReminderWorker;
import com.ns.whasappstatus.reminder.NotificationVo;
import com.ns.whasappstatus.utils.AdCallback;
import com.ns.whasappstatus.utils.AppOpenAdManager;
import com.ns.whasappstatus.utils.CommonUtils;
import com.ns.whasappstatus.utils.Logger;
import com.ns.whasappstatus.utils.RewardedAdLoader;
import com.ns.whasappstatus.utils.PreferenceHelper;
import com.whazappstatus.whasappstatus.R;

import java.util.Date;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import qb.AdsInitializer;

public final class WhasAppStatusApp extends MultiDexApplication implements Configuration.Provider {

    private AppOpenAdManager appOpenAdManager;
    private RewardedAdLoader rewardedAdLoader;
    /**
     * Holds at most one ready ad; package-private so FullScreenCallback can clear it after each
     * show event.
     */
    @Nullable
    InterstitialAd interstitialAd;
    /**
     * Epoch milliseconds of the last successful load, read by wasLoadedWithinHours; stays 0 until
     * the first load succeeds.
     */
    private long loadTime = 0;

    @NotNull
    final String logTag = "WhasAppStatusApp";
    /**
     * A single listener for load and close events; setAdCallback replaces it.
     */
    @Nullable
    AdCallback adCallback;

    @NotNull
    public static final Companion Companion = new Companion();
    private InterstitialAdLoadCallback loadCallback;

    /**
     * Process-wide counters and flags, read and written through Companion. They are not persisted,
     * so they start at 0 or false on each process start.
     */
    private static int adFrequency;
    private static int loadCount;
    private static int showCount;
    private static int dailyLimit;
    private static boolean isAdShowing;
    private static boolean isAdLoading;

    @Override
    protected void attachBaseContext(@Nullable Context base) {
        super.attachBaseContext(base);
        // Lets the app load classes from secondary dex files on platforms without native multidex
        // support.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        PreferenceHelper.Companion prefs = PreferenceHelper.Companion;
        prefs.init(this.getApplicationContext());
        AdsInitializer.instance.initialize(this.getApplicationContext());

        // Any exception here is printed and skips the remaining steps, so the ad managers may stay
        // null, which is why their getters are nullable.
        try {
            MobileAds.initialize(this);
            // Must run before loadFullScreenAd, which requires loadCallback to be non-null.
            this.initLoadCallback();
            this.loadFullScreenAd();
            this.appOpenAdManager = new AppOpenAdManager(this);
            this.rewardedAdLoader = new RewardedAdLoader(this);
            NotificationVo.loadReminders(this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void scheduleReminderIfNeeded() {
        try {
            // Blocks on the WorkManager future. Scheduling goes ahead only if no work exists under
            // this unique name, reminders are enabled (default true) and CommonUtils allows a
            // daily reminder.
            boolean shouldSchedule = WorkManager.getInstance(this).getWorkInfosForUniqueWork("ReminderToWatchStatus").get().size() <= 0;
            if (shouldSchedule) {
                shouldSchedule = PreferenceHelper.Companion.readBoolean("should_remind", true);
                if (shouldSchedule) {
                    CommonUtils.Companion commonUtils = CommonUtils.Companion;
                    if (commonUtils.shouldShowDailyReminder()) {
                        Logger.log("WorkManager", "=========WorkManager======Setting first time");
                        DailyReminderWorker.Companion.scheduleReminder(this);
                    }
                }
            }

        } catch (Throwable error) {
            // Rethrows failures from the blocking query, such as interruption or execution errors,
            // unchanged and without wrapping them.
            throw sneakyThrow(error);
        }
    }

    /** WorkManager starts on demand with the default configuration (the reminder worker). */
    @NotNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    @Nullable
    public final AppOpenAdManager getAppOpenAdManager() {
        return this.appOpenAdManager;
    }

    @Nullable
    public final RewardedAdLoader getRewardedAdLoader() {
        return this.rewardedAdLoader;
    }

    /**
     * Builds the single load callback that every loadFullScreenAd request reuses.
     */
    private final void initLoadCallback() {
        this.loadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NotNull InterstitialAd interstitialAd) {
                WhasAppStatusApp.Companion.setAdLoading(false);
                WhasAppStatusApp.this.interstitialAd = interstitialAd;
                WhasAppStatusApp.this.loadTime = (new Date()).getTime();
                Logger.log(WhasAppStatusApp.this.logTag, "======admob onAdLoaded========");
                AdCallback callback = WhasAppStatusApp.this.adCallback;
                if (callback != null) {
                    callback.onAdLoaded();
                }

                InterstitialAd loadedAd = WhasAppStatusApp.this.interstitialAd;
                if (loadedAd != null) {
                    // Attaching the content callback here ties each loaded ad to the dismiss,
                    // reload cycle in FullScreenCallback.
                    loadedAd.setFullScreenContentCallback(new FullScreenCallback(WhasAppStatusApp.this));
                }

            }

            @Override
            public void onAdFailedToLoad(@NotNull LoadAdError loadAdError) {
                // Clearing the loading flag lets the next loadFullScreenAd call retry; the error
                // code is not retried automatically.
                WhasAppStatusApp.this.interstitialAd = null;
                WhasAppStatusApp.Companion.setAdShowing(true);
                WhasAppStatusApp.Companion.setAdLoading(false);
                Logger.log(WhasAppStatusApp.this.logTag, "======admob onAdFailedToLoad========" + loadAdError.getMessage());
                AdCallback callback = WhasAppStatusApp.this.adCallback;
                if (callback != null) {
                    // The load error code is handed to the caller through onAdFailedToLoad.
                    callback.onAdFailedToLoad(loadAdError.getCode());
                }

            }
        };
    }

    public final void loadFullScreenAd() {
        // Runs on every call, including the reload that follows a dismissal.
        WhasAppStatusApp.Companion.setAdShowing(false);
        CommonUtils.Companion commonUtils = CommonUtils.Companion;
        boolean shouldShowAds = commonUtils.shouldShowAdMobAds(this);
        Logger.log(this.logTag, "======admob 1. loadAdMobFullScreenAd shouldShowAds:=======" + shouldShowAds);
        // Loads only when no request is pending and showCount is below the frequency from
        // CommonUtils. For example, with frequency 3, loading stops after the third show, until
        // showCount is reset.
        if (!isAdLoading && WhasAppStatusApp.Companion.getShowCount() < commonUtils.getAdFrequency() && shouldShowAds) {
            // An ad held for under 30 minutes is kept. For example, one loaded 20 minutes ago
            // gives 1,200,000 ms, which is less than 1,800,000 ms, so no new request is made.
            if (this.interstitialAd != null && this.wasLoadedWithinHours(0.5)) {
                Logger.log(this.logTag, "======admob 3. Ignoring call to load ad, ad loaded or not expired=======");
            } else {
                WhasAppStatusApp.Companion.setAdLoading(true);
                Bundle bundle = new Bundle();
                PreferenceHelper.Companion prefs = PreferenceHelper.Companion;
                boolean isCcpaUser = prefs.readBoolean("IS_CCPA_USER", false);
                boolean showRelevantAds = prefs.readBoolean("SHOULD_SHOW_RELEVANT_AD_TO_CCPA_USER", true);
                Integer restrictedDataProcessing = null;
                // CCPA users who declined relevant ads get restricted data processing
                if (isCcpaUser && !showRelevantAds) {
                    restrictedDataProcessing = 1;
                    // Adds the restricted data processing extra, which is attached to the request
                    // only in this branch.
                    bundle.putInt("rdp", 1);
                }

                AdRequest.Builder builder = new AdRequest.Builder();
                AdRequest adRequest = restrictedDataProcessing != null
                        ? builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle).build()
                        : builder.build();

                try {
                    Context context = this.getApplicationContext();
                    String adUnitId = this.getString(R.string.fullscreen_ad_id);
                    InterstitialAdLoadCallback callback = this.loadCallback;
                    // If the callback were null, this throws inside the try, and the call returns
                    // silently with isAdLoading still true.
                    Objects.requireNonNull(callback);
                    InterstitialAd.load(context, adUnitId, adRequest, callback);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        } else {
            Logger.log(this.logTag, "======admob 2. Ignoring call to load ad, loading or frequency exceeds or shouldShowAds is false=======");
        }

    }

    public final void setAdCallback(@Nullable AdCallback adCallback) {
        this.adCallback = adCallback;
    }

    private final boolean wasLoadedWithinHours(double hours) {
        // HOUR_IN_MILLIS times hours gives the age limit in milliseconds; with loadTime 0, any
        // realistic current time exceeds it.
        boolean loadedRecently = (new Date()).getTime() - this.loadTime < DateUtils.HOUR_IN_MILLIS * hours;
        Logger.log(this.logTag, "======admob wasLoadTimeLessThanNHoursAgo=====" + loadedRecently);
        return loadedRecently;
    }

    public final boolean showInterstitialAd(@NotNull AppCompatActivity activity) {
        boolean shown;
        try {
            PreferenceHelper.Companion prefs = PreferenceHelper.Companion;
            boolean isPremium = prefs.readBoolean("is_premium", false);
            // Premium users are never shown an ad, even when one is loaded.
            if (this.interstitialAd != null && !isPremium) {
                Logger.log(this.logTag, "======admob The interstitial showing ads=====");
                // Counted before show() is called, so the count also rises if show then fails;
                // this count feeds the frequency gate in loadFullScreenAd.
                ++showCount;
                shown = true;
                InterstitialAd ad = this.interstitialAd;
                Objects.requireNonNull(ad);
                ad.show(activity);
            } else {
                Logger.log(this.logTag, "======admob The interstitial wasn't loaded yet=====");
                shown = false;
            }
        } catch (Exception e) {
            shown = false;
        }

        return shown;
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is erased at runtime, so the original throwable propagates
        // unchanged. The RuntimeException return type lets callers write throw at the call site.
        throw (T) thrown;
    }

    /**
     * Static accessor holder with a single instance; every method reads or writes the outer
     * class's static fields directly.
     */
    public static final class Companion {

        private Companion() {
        }

        public int getShowCount() {
            return WhasAppStatusApp.showCount;
        }

        public int getLoadCount() {
            return WhasAppStatusApp.loadCount;
        }

        public int getAdFrequency() {
            return WhasAppStatusApp.adFrequency;
        }

        public int getDailyLimit() {
            return WhasAppStatusApp.dailyLimit;
        }

        public void setAdShowing(boolean value) {
            WhasAppStatusApp.isAdShowing = value;
        }

        public void setAdLoading(boolean value) {
            WhasAppStatusApp.isAdLoading = value;
        }

        public void setShowCount(int value) {
            WhasAppStatusApp.showCount = value;
        }

        public void setLoadCount(int value) {
            WhasAppStatusApp.loadCount = value;
        }

        public void setAdFrequency(int value) {
            WhasAppStatusApp.adFrequency = value;
        }

        public void setDailyLimit(int value) {
            WhasAppStatusApp.dailyLimit = value;
        }
    }
}
