package com.ns.whasappstatus.utils;

import com.ns.WhasAppStatusApp;
import com.whazappstatus.whasappstatus.R;

import java.util.Date;

import y5.a_2;
import y5.k_2;
import y5.l_2;
import y5.o_2;

/**
 * Loads and shows one rewarded ad at a time. The showing and reward flags are static, so every
 * instance shares them.
 */
public class RewardedAdLoader {
    private q6.c_2 rewardedAd;
    private final WhasAppStatusApp application;
    private long lastLoadTime = 0;
    private static final String TAG ="h0";
    private static final String TAG_PREFIX = "=======" + RewardedAdLoader.class.getSimpleName();
    private static boolean isShowingAd =false;
    private static boolean rewardEarned =false;
    public static boolean isLoadingAd =false;

    /**
     * Resets the static reward and loading flags, which also affects any other instance.
     */
    public RewardedAdLoader(WhasAppStatusApp whasAppStatusApp) {
        this.application = whasAppStatusApp;
        rewardEarned =false;
        isLoadingAd =false;

    }


    private y5.f_2 buildAdRequest() {
         return new y5.f_2.a_2().c();
    }

    /**
     * Compares the milliseconds since lastLoadTime with the limit. For 0.5 hours the limit is
     * 3,600,000 × 0.5 = 1,800,000 ms. While lastLoadTime is still 0, this is false for any small
     * limit.
     */
    private boolean isLoadedWithinHours(double hoursAgo) {
        double hoursLimit = 3600000L * hoursAgo;
        return new Date().getTime() - lastLoadTime < hoursLimit;
    }

    /**
     * Starts a load only when no fresh ad is held and the rewarded flag allows it. Otherwise it
     * does nothing.
     */
    public void loadAd(){
        boolean shouldShowTiktokRewarded = CommonUtils.Companion.shouldShowTiktokRewarded();
        Logger.log(TAG,TAG_PREFIX +":fetchAd shouldShowTiktokRewarded:"+shouldShowTiktokRewarded);
        if (!isAdAvailable2() && shouldShowTiktokRewarded) {
            y5.f_2 adRequest = buildAdRequest();
            isLoadingAd = true;
            q6.c_2.b(application.getApplicationContext(), application.getString(R.string.tiktok_rewarded_ad_id), adRequest,
                    new q6.d_2() {
                        @Override
                        public void a(l_2 loadAdError) {
                            // The load failed. Drop any ad and clear both flags so a later loadAd
                            // call can try again.
                            Logger.log(TAG,TAG_PREFIX +":onAdFailedToLoad. Reason:"+loadAdError.c());
                            rewardedAd = null;
                            rewardEarned =false;
                            isLoadingAd = false;
                        }

                        // Forwards the generic load callback to the typed handler below.
                        @Override
                        public void b(Object loaded) {
                            c((q6.c_2) loaded);
                        }

                        public void c(q6.c_2 loadedAd) {
                            // A successful load stamps lastLoadTime, which starts the half-hour
                            // availability window.
                            rewardedAd = loadedAd;
                            rewardEarned =false;
                            isLoadingAd = false;
                            lastLoadTime = new Date().getTime();
                            Logger.log(TAG,TAG_PREFIX +":Ad was loaded.");
                            rewardedAd.c(new k_2() {
                                @Override
                                public void b() {
                                    Logger.log(TAG,TAG_PREFIX + ":onAdDismissedFullScreenContent");
                                    isShowingAd = false;
                                    // The ad is single-use and is cleared after dismissal. A new
                                    // one is fetched only when no reward was earned, and the flag
                                    // is then reset for the next ad.
                                    rewardedAd = null;
                                    if(!rewardEarned) {
                                        loadAd();
                                    }
                                    rewardEarned=false;
                                }

                                @Override
                                public void c(a_2 adError) {
                                    Logger.log(TAG,TAG_PREFIX +":onAdFailedToShowFullScreenContent");
                                }

                                @Override
                                public void e() {
                                    Logger.log(TAG,TAG_PREFIX + ":onAdShowedFullScreenContent");
                                    isShowingAd = true;
                                }
                            });
                        }
                    });
        }
    }

    // An ad only counts as available for half an hour after it was loaded.
    public boolean isAdAvailable2() {
        return rewardedAd != null && isLoadedWithinHours(0.5);
    }

    /**
     * Returns true only when a show was requested. The reward callback fires later, and only if
     * the user earns the reward.
     */
    public boolean showAdIfAvailable(androidx.appcompat.app.d_2 activity,RewardCallback callback) {
        boolean shouldShowTiktokRewarded = CommonUtils.Companion.shouldShowTiktokRewarded();
        boolean isAdAvailable = isAdAvailable2();
        if (!isShowingAd && isAdAvailable && shouldShowTiktokRewarded) {
            Logger.log(TAG,TAG_PREFIX +":showAdIfAvailable.");
            rewardedAd.d(activity, new o_2() {
                @Override
                public void a(q6.b_2 reward) {
                    // Set before notifying the caller so the dismiss handler skips the automatic
                    // reload.
                    rewardEarned = true;
                    int rewardAmount = reward.b();
                    String rewardType = reward.a();
                    Logger.log(TAG,TAG_PREFIX +":onUserEarnedReward rewardAmount:"+rewardAmount +" rewardType:"+rewardType);
                    callback.onRewardGranted();
                }
            });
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
