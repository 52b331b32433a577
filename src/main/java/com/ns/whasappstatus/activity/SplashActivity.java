/*
 * Shows a splash screen while startup work runs, then sends the user on to the next screen.
 * onCreate prepares the storage preferences and folders and resets the app-wide counters. It then
 * starts a background thread that may move saved media, and when that thread ends it asks for
 * consent on the UI thread. Every consent outcome, and the premium shortcut, ends in navigateNext,
 * which opens the storage-access screen or the main screen and closes the splash. onPause and
 * onResume share the inBackground and redirectPending flags, so a navigation attempted while the
 * screen is hidden runs again on return.
 */
package com.ns.whasappstatus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.ns.WhasAppStatusApp;
import com.ns.whasappstatus.utils.Logger;
import com.ns.whasappstatus.utils.CommonUtils;
import com.ns.whasappstatus.utils.GlideViews;
import com.ns.whasappstatus.utils.PreferenceHelper;
import com.whazappstatus.whasappstatus.R;

import app.analytics.AnalyticsEvents;
import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;

public final class SplashActivity extends AppCompatActivity {
    private ImageView bgImageView;
    private ProgressBar progressBar;
    private CountDownTimer countDownTimer;
    private final String logTag;
    /**
     * Total countdown length in milliseconds. With the 1000 ms tick interval the progress bar
     * gains roughly one step per second, about 20 steps in all.
     */
    private int countdownMillis;
    private boolean timerFinished;
    /**
     * True between onPause and onResume. While it is set, navigateNext will not start another
     * screen.
     */
    private boolean inBackground;
    /**
     * Set when navigateNext was deferred, so onResume knows to call it again.
     */
    private boolean redirectPending;
    private LinearLayout buttonContainer;
    private ImageView logoView;
    private ImageView splashImageView;
    private TextView welcomeTextView;
    /**
     * Timings in milliseconds used by animateViews: the logo's start delay, its duration and the
     * extra delay for each container child.
     */
    private final int logoAnimDelay;
    private final int animDuration;
    private final int staggerDelay;
    private ConsentInformation consentInformation;
    private TextView continueButton;

    public SplashActivity() {
        this.logTag = SplashActivity.class.getSimpleName();
        this.logoAnimDelay = 300;
        this.animDuration = 1000;
        this.staggerDelay = 300;
        this.countdownMillis = 20000;
    }

    /**
     * Slides the logo up 200 px after a 300 ms delay, over one second. Child i of the container
     * then starts at i*300+500 ms, so the third child (i = 2) starts at 1100 ms. Buttons scale to
     * full size over 500 ms, and other views drift down 15 px and fade to full opacity over one
     * second.
     */
    private final void animateViews() {
        ViewCompat.animate(logoView).translationY(-200f).setStartDelay(logoAnimDelay).setDuration(animDuration).setInterpolator(new DecelerateInterpolator(1.2f)).start();
        int size = buttonContainer.getChildCount();
        for (int i = 0; i < size; i++) {
            View view = buttonContainer.getChildAt(i);
            if (!(view instanceof Button)) {
                ViewCompat.animate(view).translationY(15f).alpha(1f).setStartDelay((i * staggerDelay) + 500).setDuration(1000).setInterpolator(new DecelerateInterpolator()).start();
            } else {
                ViewCompat.animate(view).scaleX(1f).scaleY(1f).setStartDelay((i * staggerDelay) + 500).setDuration(500).setInterpolator(new DecelerateInterpolator()).start();
            }
        }
    }

    /**
     * Premium users skip consent. Otherwise the consent status is refreshed and the form is shown
     * only when the platform says it is required. navigateNext is called after a normal close, a
     * form error or a failed refresh, so startup does not stall on consent.
     */
    private final void requestConsentOrProceed() {
        if (PreferenceHelper.Companion.readBoolean("is_premium", false)) {
            Logger.log(logTag, "=======Premium, No consent required.");
            navigateNext();
            return;
        }
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        if (consentInformation != null) {
            consentInformation.requestConsentInfoUpdate(this, params,
                    // on success
                    () -> {
                        Logger.log(logTag, "===Consent Success. Showing Consent Form====");
                        // This callback runs once the form is dismissed, or at once when no form
                        // is needed. A non-null error is only logged.
                        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                SplashActivity.this,
                                formError -> {
                                    if (formError != null) {
                                        String error = String.format("%s: %s", formError.getErrorCode(), formError.getMessage());
                                        Logger.log(logTag, "===Consent Error in Consent." + error);
                                    } else {
                                        Logger.log(logTag, "===Consent No Error. Form Closed or No Consent Required====");
                                    }
                                    navigateNext();
                                });
                    },
                    // on failure
                    formError -> {
                        String error = String.format("%s: %s", formError.getErrorCode(), formError.getMessage());
                        Logger.log(logTag, "===Consent Error in Consent" + error);
                        navigateNext();
                    });
        }
    }

    private void onContinueClicked(View v) {
        navigateNext();
    }

    /**
     * Starts the next screen and finishes the splash. If the activity is finishing or paused, it
     * only marks the redirect as pending and returns, and onResume retries it.
     */
    private void navigateNext() {
        if (isFinishing() || inBackground) {
            this.redirectPending = true;
            Logger.log(this.logTag, "===Start Call in Background. Will redirect to next screen on resume====");
            return;
        }
        // Counts each completed navigation. Deferred calls return before this line, so a retry
        // from onResume is counted once.
        PreferenceHelper.Companion.writeInt("AppStartCount", PreferenceHelper.Companion.readInt("AppStartCount", 0) + 1);
        boolean isRequestedForPermission = PreferenceHelper.Companion.readBoolean("saf_dont_show_again", false);
        CommonUtils.Companion utils = CommonUtils.companion;
        // The storage-access screen is considered only on Android R or newer, on a fresh
        // installation, and when the user has not asked to stop being prompted.
        if (utils.isAndroidROrAbove() && utils.isFreshInstallation() && !isRequestedForPermission) {

            // The user goes to the permission screen only when neither the WhatsApp nor the
            // WhatsApp Business directory is accessible. Either one alone leads to the main
            // screen.
            if (!utils.hasWhatsAppDirPermission(SplashActivity.this) &&
                    !utils.hasWhatsAppBusinessDirPermission(SplashActivity.this)) {
                Intent intent = new Intent(SplashActivity.this, SAFPermissionActivity.class);
                intent.putExtra("from_where", 1);
                startActivityForResult(intent, 2067);
            } else {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
        }

        // Reached on every path that was not deferred, so the splash closes after handing off.
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        bgImageView = findViewById(R.id.ivBgImage);
        progressBar = findViewById(R.id.pbProgressBar);
        buttonContainer = findViewById(R.id.container);
        logoView = findViewById(R.id.ivLogo);
        splashImageView = findViewById(R.id.ivSplashImage);
        welcomeTextView = findViewById(R.id.tvWelcomeMessage);
        continueButton = findViewById(R.id.btnContinue);
        // Hidden at start. A tap calls navigateNext directly and does not go through the consent
        // step.
        if (continueButton != null) {
            continueButton.setVisibility(View.GONE);
        }
        if (continueButton != null) {
            continueButton.setOnClickListener(this::onContinueClicked);
        }

        BaseStatusActivity.setRemoteConfigDefaults();
        // An empty stored path means no storage location has been set up before.
        String downloadDirPath = PreferenceHelper.Companion.readString("current_storage_path", "");
        Logger.log(logTag, "======Splash:downloadDirPath:" + downloadDirPath);
        String isFreshInstallation = PreferenceHelper.Companion.readString("is_fresh_installation", "");
        Logger.log(logTag, "======Splash:isFreshInstallation:" + isFreshInstallation);
        String isFreshInstallation2 = PreferenceHelper.Companion.readString("is_fresh_installation2", "");
        Logger.log(logTag, "======Splash:isFreshInstallation2:" + isFreshInstallation2);
        // Each fresh-installation flag is written only while it is unset, so the first launch
        // fixes it. With no stored path both flags become "true". Because the path is saved below
        // in the same run, later launches leave them unchanged.
        if (isFreshInstallation.isEmpty()) {
            if (downloadDirPath.isEmpty()) {
                PreferenceHelper.Companion.writeString("is_fresh_installation", "true");
            } else {
                PreferenceHelper.Companion.writeString("is_fresh_installation", "false");
            }
        }

        if (isFreshInstallation2.isEmpty()) {
            if (downloadDirPath.isEmpty()) {
                PreferenceHelper.Companion.writeString("is_fresh_installation2", "true");
            } else {
                PreferenceHelper.Companion.writeString("is_fresh_installation2", "false");
            }
        }

        // Defaults the storage path to the public Downloads directory and saves it before the
        // status folders are created there.
        if (downloadDirPath.isEmpty()) {
            downloadDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            PreferenceHelper.Companion.writeString("current_storage_path", downloadDirPath);
        }
        CommonUtils.companion.createStatusFolders(this, downloadDirPath);

        // Resets the app-wide show, load, daily-limit and frequency counters to zero each time the
        // splash is created.
        WhasAppStatusApp.Companion.setShowCount(0);
        WhasAppStatusApp.Companion.setLoadCount(0);
        WhasAppStatusApp.Companion.setDailyLimit(0);
        WhasAppStatusApp.Companion.setAdFrequency(0);
        inBackground = false;
        AnalyticsEvents.INSTANCE.logAppStart(this);
        // Logs the first-install event once: the flag defaults to true and is cleared right after.
        if (PreferenceHelper.Companion.readBoolean("FirstTimeInstalled", true)) {
            AnalyticsEvents.INSTANCE.logAppFirstInstalled(this);
            PreferenceHelper.Companion.writeBoolean("FirstTimeInstalled", false);
        }

        // Runs the startup work on a background thread, then continues on the UI thread
        ThreadsKt.thread(true, false, null, null, -1, () -> {
            // Check if we need to move media to the download directory
            if (
                    (CommonUtils.companion.isAndroidROrAbove()
                            && CommonUtils.companion.isFreshInstallation2()
                            && CommonUtils.companion.hasDownloadDirPermission(SplashActivity.this))
                            || CommonUtils.companion.hasStoragePermission(SplashActivity.this)) {
                // Reached with general storage permission, or on Android R or newer for a fresh
                // install that has download-directory permission. The flag makes the move happen
                // once. Below Android R the media always moves; on R and newer it moves only when
                // the installation is not fresh.
                if (!PreferenceHelper.Companion.readBoolean("IsMediaMovedToDownloadDir", false)) {
                    if (!CommonUtils.companion.isAndroidROrAbove()) {
                        CommonUtils.companion.moveMediaToDownloadDir(SplashActivity.this);
                    } else {
                        if (CommonUtils.companion.isAndroidROrAbove() && !CommonUtils.companion.isFreshInstallation()) {
                            CommonUtils.companion.moveMediaToDownloadDir(SplashActivity.this);
                        }
                    }
                }
            }

            // Hands control back to the UI thread, so consent and navigation start only after the
            // file work above is done.
            runOnUiThread(() -> onStartupTasksDone(SplashActivity.this));
            // The Kotlin thread block is a function returning Unit, so the Java lambda must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });

        // An empty remote welcome value keeps the default animated layout. Otherwise the container
        // is hidden and the value is shown as an image or as text.
        String welcomeMessageOrUrl = CommonUtils.companion.getWelcomeMessage();
        if (welcomeMessageOrUrl.isEmpty()) {
            animateViews();
        } else {
            if (buttonContainer != null) {
                buttonContainer.setVisibility(View.GONE);
            }
            // A value beginning with "http" or "www" is treated as an image address and loaded
            // with Glide. Anything else is shown as plain text.
            if (welcomeMessageOrUrl.startsWith("http") || welcomeMessageOrUrl.startsWith("www")) {
                if (splashImageView != null) {
                    splashImageView.setVisibility(View.VISIBLE);
                }
                GlideViews.getRequestManager(splashImageView).load(welcomeMessageOrUrl).into(splashImageView);
            } else {
                if (welcomeTextView != null) {
                    welcomeTextView.setVisibility(View.VISIBLE);
                }
                if (welcomeTextView != null) {
                    welcomeTextView.setText(welcomeMessageOrUrl);
                }
            }
        }

        // Each one-second tick adds one to the progress bar. onFinish fills the bar to its maximum
        // and sets timerFinished; the timer itself never triggers navigation.
        countDownTimer = new CountDownTimer(countdownMillis, 1000L) {
            // Callback fired on regular interval
            @Override
            public void onTick(final long millisUntilFinished) {
                progressBar.setProgress(progressBar.getProgress() + 1);
            }

            // Callback fired when the time is up
            @Override
            public void onFinish() {
                progressBar.setProgress(progressBar.getMax());
                timerFinished = true;
            }
        }.start();
    }

    /**
     * Runs on the UI thread after the background work. The activity passed in is this one, so the
     * call simply starts the consent step.
     */
    private void onStartupTasksDone(SplashActivity context) {
        context.requestConsentOrProceed();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer so its callbacks stop touching the progress bar after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        Logger.log("Cycle", "===========onDestroy=======");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Marks the screen as hidden so navigateNext defers instead of starting an activity.
        inBackground = true;
        Logger.log("Cycle", "===========onPause=======");
        super.onPause();
    }

    @Override
    protected void onResume() {
        inBackground = false;
        // Runs a navigation that was deferred while paused. inBackground is cleared first, so the
        // retry is not deferred again.
        if (redirectPending) {
            navigateNext();
        }
        Logger.log(logTag, "===========onResume=======" + redirectPending);
        super.onResume();
    }
}
