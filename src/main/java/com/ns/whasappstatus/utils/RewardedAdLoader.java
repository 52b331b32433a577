/*
 * Loads and shows one Google Mobile Ads rewarded ad at a time for the app, gated by
 * CommonUtils.Companion.shouldShowTiktokRewarded(). loadAd fetches an ad only when none is
 * available; the load callback stores it, stamps lastLoadTime and attaches full-screen callbacks
 * that clear it after use and may fetch a replacement. showAdIfAvailable shows the stored ad and
 * reports a granted reward through RewardCallback. The flags isShowingAd, rewardEarned and
 * isLoadingAd are static, so every instance shares them, and the constructor resets two of them.
 */
package com.ns.whasappstatus.utils;

import com.ns.WhasAppStatusApp;
import com.whazappstatus.whasappstatus.R;

import java.util.Date;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdLoader {
    private RewardedAd rewardedAd;
    private final WhasAppStatusApp application;
    /**
     * Epoch milliseconds of the last successful load; 0 until then, and only meaningful together
     * with a non-null rewardedAd.
     */
    private long lastLoadTime = 0;
    private static final String TAG ="h0";
    private static final String TAG_PREFIX = "=======" + RewardedAdLoader.class.getSimpleName();
    private static boolean isShowingAd =false;
    private static boolean rewardEarned =false;
    /**
     * Public and static: true from the start of a request until its load callback reports success
     * or failure; loadAd itself does not read it.
     */
    public static boolean isLoadingAd =false;

    public RewardedAdLoader(WhasAppStatusApp whasAppStatusApp) {
        this.application = whasAppStatusApp;
        rewardEarned =false;
        isLoadingAd =false;

    }


    private AdRequest buildAdRequest() {
         return new AdRequest.Builder().build();
    }

    /**
     * Converts hours to milliseconds and compares with the time since lastLoadTime: for 0.5 the
     * limit is 3,600,000 × 0.5 = 1,800,000 ms, so an ad loaded 1,799,999 ms ago passes and one
     * loaded 1,800,000 ms ago does not.
     */
    private boolean isLoadedWithinHours(double hoursAgo) {
        double hoursLimit = 3600000L * hoursAgo;
        return new Date().getTime() - lastLoadTime < hoursLimit;
    }

    public void loadAd(){
        boolean shouldShowTiktokRewarded = CommonUtils.Companion.shouldShowTiktokRewarded();
        Logger.log(TAG,TAG_PREFIX +":fetchAd shouldShowTiktokRewarded:"+shouldShowTiktokRewarded);
        // Skips the request when a fresh ad is already held or the gate is off; a stored ad older
        // than half an hour is replaced by the new load.
        if (!isAdAvailable() && shouldShowTiktokRewarded) {
            AdRequest adRequest = buildAdRequest();
            isLoadingAd = true;
            RewardedAd.load(application.getApplicationContext(), application.getString(R.string.tiktok_rewarded_ad_id), adRequest,
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Logger.log(TAG,TAG_PREFIX +":onAdFailedToLoad. Reason:"+loadAdError.getMessage());
                            rewardedAd = null;
                            rewardEarned =false;
                            isLoadingAd = false;
                        }

                        // Forwards the generic load callback to the typed handler below.
                        @Override
                        public void onAdLoaded(RewardedAd loaded) {
                            handleLoadedAd(loaded);
                        }

                        public void handleLoadedAd(RewardedAd loadedAd) {
                            rewardedAd = loadedAd;
                            rewardEarned =false;
                            isLoadingAd = false;
                            lastLoadTime = new Date().getTime();
                            Logger.log(TAG,TAG_PREFIX +":Ad was loaded.");
                            // Attached per ad, so each loaded ad clears itself when dismissed or
                            // when showing fails.
                            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    Logger.log(TAG,TAG_PREFIX + ":onAdDismissedFullScreenContent");
                                    isShowingAd = false;
                                    rewardedAd = null;
                                    // Reloads only when no reward was earned; after a rewarded
                                    // view rewardEarned is true here, no new ad is fetched, and
                                    // the next one waits for an explicit loadAd call.
                                    if(!rewardEarned) {
                                        loadAd();
                                    }
                                    rewardEarned=false;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    Logger.log(TAG,TAG_PREFIX +":onAdFailedToShowFullScreenContent");
                                    // The single-use ad is spent; a fresh one is fetched.
                                    rewardedAd = null;
                                    loadAd();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Logger.log(TAG,TAG_PREFIX + ":onAdShowedFullScreenContent");
                                    // While true, showAdIfAvailable refuses to show; only
                                    // dismissal sets it back to false.
                                    isShowingAd = true;
                                }
                            });
                        }
                    });
        }
    }

    // An ad only counts as available for half an hour after it was loaded.
    public boolean isAdAvailable() {
        return rewardedAd != null && isLoadedWithinHours(0.5);
    }

    public boolean showAdIfAvailable(AppCompatActivity activity,RewardCallback callback) {
        boolean shouldShowTiktokRewarded = CommonUtils.Companion.shouldShowTiktokRewarded();
        boolean isAdAvailable = isAdAvailable();
        if (!isShowingAd && isAdAvailable && shouldShowTiktokRewarded) {
            Logger.log(TAG,TAG_PREFIX +":showAdIfAvailable.");
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    // Set before the callback runs so that the later dismissal skips the automatic
                    // reload.
                    rewardEarned = true;
                    int rewardAmount = reward.getAmount();
                    String rewardType = reward.getType();
                    Logger.log(TAG,TAG_PREFIX +":onUserEarnedReward rewardAmount:"+rewardAmount +" rewardType:"+rewardType);
                    // callback must be non-null when a reward is earned; it runs from the ads SDK
                    // listener, after this method has returned.
                    callback.onRewardGranted();
                }
            });
            // True means showing was started, not that a reward was earned; the reward arrives
            // later through callback.
            return true;
        }else{
            Logger.log(TAG,TAG_PREFIX +":showAdIfAvailable isShowingAd:"+isShowingAd+" isAdAvailable():" + isAdAvailable
                    +" shouldShowTiktokRewarded: "+shouldShowTiktokRewarded);
        }
        return false;
    }

    public interface RewardCallback {
        void onRewardGranted();
    }
}
