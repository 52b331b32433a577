/*
 * Tests premium purchases, the back-to-exit flow, exit and custom ads, full-screen and app-open ad
 * requests, the CCPA choice and the piracy screen under Robolectric. Two shadows record what the
 * app asks of the Mobile Ads library: the last network-extras bundle and the number of app-open
 * loads. Each test sets remote-config defaults through config; setUp resets them to an empty map
 * and clears the recorded extras and logged analytics events. tearDown clears the test purchases
 * of both product types, so later tests start without premium.
 */
package com.ns.whasappstatus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ns.WhasAppStatusApp;
import com.ns.whasappstatus.AppStartTest;
import com.ns.whasappstatus.utils.CommonUtils;
import com.ns.whasappstatus.utils.PreferenceHelper;
import com.whazappstatus.whasappstatus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PremiumAdsTest.AdRequestBuilderShadow.class, PremiumAdsTest.AppOpenAdShadow.class},
        instrumentedPackages = "com.google.android.gms.ads")
public class PremiumAdsTest {

    /** Records the network extras the app puts on its ad requests (the Mobile Ads stand-in keeps none). */
    @Implements(AdRequest.Builder.class)
    public static class AdRequestBuilderShadow {
        /**
         * Holds the last bundle passed; null means no request has added extras since it was
         * cleared.
         */
        static Bundle extras;
        @RealObject AdRequest.Builder real;

        @Implementation
        protected AdRequest.Builder addNetworkExtrasBundle(Class<?> adapter, Bundle bundle) {
            extras = bundle;
            // Returning the real builder keeps the app's chain of builder calls going.
            return real;
        }
    }

    /** Counts this test's app's app-open ad requests (earlier tests' apps stay observers of the process lifecycle). */
    @Implements(AppOpenAd.class)
    public static class AppOpenAdShadow {
        /**
         * Static, so a test resets it just before the step it measures.
         */
        static int requests;

        @Implementation
        protected static void load(Context context, String adUnitId, AdRequest request, AppOpenAd.AppOpenAdLoadCallback callback) {
            if (context == RuntimeEnvironment.getApplication()) requests++;
        }
    }

    // Takes alternating keys and values, e.g. config("ad_frequency", 1) maps ad_frequency to 1; an
    // odd count throws on the missing value, and a repeated key keeps its last value.
    private static void config(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(map);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // Each event is a name paired with its parameters; tests read the last one.
    private static List<Pair<String, Bundle>> events() {
        return FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents();
    }

    @Before
    public void setUp() {
        // An empty default map drops the flags set by earlier tests.
        config();
        AdRequestBuilderShadow.extras = null;
        events().clear();
    }

    @After
    public void tearDown() {
        BillingClient.setTestPurchases(BillingClient.ProductType.INAPP, List.of());
        BillingClient.setTestPurchases(BillingClient.ProductType.SUBS, List.of());
    }

    // Idling after setup lets the billing queries and screen updates finish before the test reads
    // any button.
    private static InAppActivity openPremiumFromMenu() {
        MainActivity main = main();
        shadowOf(main).clickMenuItem(R.id.action_premium);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(InAppActivity.class.getName(), next.getComponent().getClassName());
        InAppActivity inApp = Robolectric.buildActivity(InAppActivity.class, next).setup().get();
        idle();
        return inApp;
    }

    @Test
    public void premiumScreenListsTheFourProductsAndNotPremium() {
        InAppActivity inApp = openPremiumFromMenu();
        int[] buttons = {R.id.buy_lifetime, R.id.buy_one_month, R.id.buy_six_months, R.id.buy_twelve_months};
        for (int id : buttons) {
            MaterialButton button = inApp.findViewById(id);
            assertTrue(button.isEnabled());
            assertNotNull(button.getTag());
        }
        assertEquals("BUY NOW", ((MaterialButton) inApp.findViewById(R.id.buy_lifetime)).getText().toString());
        assertEquals("0.00 only", ((TextView) inApp.findViewById(R.id.lifetime_price)).getText().toString());
        assertEquals("then 0.00 billed monthly", ((TextView) inApp.findViewById(R.id.one_month_price)).getText().toString());
        // Reading with a default of true proves is_premium was written as false, not left unset.
        assertFalse(PreferenceHelper.readBoolean("is_premium", true));
    }

    @Test
    public void purchaseIsAcknowledgedAndTurnsAdsOff() throws Exception {
        config("should_show_ads", true);
        assertTrue(CommonUtils.shouldShowAdMobAds(RuntimeEnvironment.getApplication()));
        Purchase purchase = new Purchase("{\"productId\":\"remove_ads_lifetime\",\"purchaseToken\":\"t1\",\"acknowledged\":false}", "");
        BillingClient.setTestPurchases(BillingClient.ProductType.INAPP, List.of(purchase));
        InAppActivity inApp = openPremiumFromMenu();
        assertTrue(purchase.isAcknowledged());
        assertTrue(PreferenceHelper.readBoolean("is_premium", false));
        assertFalse(CommonUtils.shouldShowAdMobAds(inApp));
        MaterialButton lifetime = inApp.findViewById(R.id.buy_lifetime);
        assertEquals("Already purchased", lifetime.getText().toString());
        // Once one product is owned, the other buy buttons are disabled.
        assertFalse(((MaterialButton) inApp.findViewById(R.id.buy_one_month)).isEnabled());
    }

    @Test
    public void pendingSubscriptionIsNotPremium() throws Exception {
        BillingClient.setTestPurchases(BillingClient.ProductType.SUBS, List.of(new Purchase(
                "{\"productId\":\"6_months_subscription\",\"purchaseToken\":\"t2\",\"purchaseState\":4,\"acknowledged\":false}", "")));
        InAppActivity inApp = openPremiumFromMenu();
        assertFalse(PreferenceHelper.readBoolean("is_premium", true));
        assertEquals("SUBSCRIPTION PENDING", ((MaterialButton) inApp.findViewById(R.id.buy_six_months)).getText().toString());
        assertFalse(((MaterialButton) inApp.findViewById(R.id.buy_lifetime)).isEnabled());
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = main();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals("app_close", events().get(events().size() - 1).first);
    }

    @Test
    public void secondBackAfterTwoSecondsDoesNotExit() {
        MainActivity main = main();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2001));
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }

    @Test
    public void backShowsExitDialogWithCustomAd() {
        config("should_show_app_exit_ad", true,
                "custom_ads", "[{\"clickToRedirect\":\"https://example.org/app\",\"imagesArray\":[\"/sdcard/ad.png\"]}]");
        MainActivity main = main();
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://example.org/app", shadowOf(main).getNextStartedActivity().getDataString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
        assertEquals("app_close", events().get(events().size() - 1).first);
    }

    @Test
    public void customAdOfAnotherCountryFallsBackToDoubleBack() {
        config("should_show_app_exit_ad", true,
                "custom_ads", "[{\"countryCode\":\"ZZ\",\"imagesArray\":[\"/sdcard/ad.png\"]}]");
        MainActivity main = main();
        main.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void screenOpensWhenNoAdFills() {
        config("should_show_ads", true, "should_show_in_screen_change", true, "ad_frequency", 1);
        WhasAppStatusApp app = (WhasAppStatusApp) RuntimeEnvironment.getApplication();
        app.loadFullScreenAd();
        idle();
        MainActivity main = main();
        shadowOf(main).clickMenuItem(R.id.action_ccpa);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CCPAActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void ccpaChoiceChangesTheAdRequest() {
        config("should_show_ads", true, "ad_frequency", 1);
        WhasAppStatusApp app = (WhasAppStatusApp) RuntimeEnvironment.getApplication();
        app.loadFullScreenAd();
        idle();
        assertNull(AdRequestBuilderShadow.extras);

        CCPAActivity ccpa = Robolectric.buildActivity(CCPAActivity.class).setup().get();
        ccpa.findViewById(R.id.llLessRelevant).performClick();
        assertTrue(ccpa.isFinishing());
        app.loadFullScreenAd();
        idle();
        assertEquals(1, AdRequestBuilderShadow.extras.getInt("rdp"));

        // Cleared so the next check sees only the request made after choosing relevant.
        AdRequestBuilderShadow.extras = null;
        ccpa = Robolectric.buildActivity(CCPAActivity.class).setup().get();
        ccpa.findViewById(R.id.llRelevant).performClick();
        app.loadFullScreenAd();
        idle();
        assertNull(AdRequestBuilderShadow.extras);
    }

    @Test
    public void returningToTheAppRequestsAnAppOpenAd() throws Exception {
        config("should_show_app_open_ads", true);
        AppStartTest.startProviders();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Stopping and then idling for a second moves the app to the background, since the process
        // lifecycle reports the stop only after a short delay.
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Reset after the background step, so only loads made on return are counted.
        AppOpenAdShadow.requests = 0;
        main.start().resume();
        idle();
        // Returning must request exactly one app-open ad.
        assertEquals(1, AppOpenAdShadow.requests);
    }

    @Test
    public void piracyScreenOpensStoreAndLogsEvent() {
        PiracyActivity piracy = Robolectric.buildActivity(PiracyActivity.class).setup().get();
        TextView text = piracy.findViewById(R.id.tvDownloadFromPlayStore);
        assertTrue(text.getText().toString().contains("Play Store"));
        assertEquals("app_piracy", events().get(events().size() - 1).first);
        text.performClick();
        assertEquals("market://details?id=" + piracy.getPackageName(),
                shadowOf(piracy).getNextStartedActivity().getDataString());
    }
}
