/*
 * Shows a screen with HTML-formatted text that, when tapped, opens the app's Play Store page, and
 * logs an analytics event each time the screen is created.
 */
package com.ns.whasappstatus.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ns.whasappstatus.utils.CommonUtils;
import com.whazappstatus.whasappstatus.R;

import app.analytics.AnalyticsEvents;

public class PiracyActivity extends AppCompatActivity {

    private TextView downloadText;

    private static final void onDownloadClicked(PiracyActivity activity, View view) {
        CommonUtils.Companion.openPlayStore(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(CommonUtils.Companion.getThemeResId(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piracy);
        AnalyticsEvents.INSTANCE.logAppPiracy(this);
        downloadText = (TextView) findViewById(R.id.tvDownloadFromPlayStore);
        // The flag-taking fromHtml exists from API 24; older versions use the single-argument
        // form, which gives legacy parsing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            downloadText.setText(Html.fromHtml(getString(R.string.download_app_from_play_store), Html.FROM_HTML_MODE_LEGACY));
        }
        else {
            downloadText.setText(Html.fromHtml(getString(R.string.download_app_from_play_store)));
        }

        PiracyActivity activity = this;
        // Tapping the text hands off to CommonUtils to open the Play Store, and this screen itself
        // stays open.
        downloadText.setOnClickListener(view -> onDownloadClicked(activity, view));
    }
}
