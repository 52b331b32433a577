/*
 * Shows two tappable rows that each write an ad-relevance choice into preferences, confirm with a
 * toast and close the screen. On opening, the current choice is shown by giving the chosen row the
 * thick background.
 */
package com.ns.whasappstatus.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ns.whasappstatus.utils.CommonUtils;
import com.ns.whasappstatus.utils.PreferenceHelper;
import com.whazappstatus.whasappstatus.R;

/**
 * Lets the user choose between relevant and less relevant ads. The choice is a single boolean
 * preference; making it marks the user as a CCPA user (IS_CCPA_USER), which the ad request reads.
 */
public final class CCPAActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private LinearLayout lessRelevantLayout;
    private LinearLayout relevantLayout;

    /**
     * Reads the stored choice, treating a missing value as true. It gives the thick background to
     * the matching row and the normal background to the other, and null-checks each row before
     * use.
     */
    private final void updateBackgrounds() {
        boolean relevantEnabled = PreferenceHelper.Companion.getBoolean("SHOULD_SHOW_RELEVANT_AD_TO_CCPA_USER", true);
        if (relevantEnabled) {
            if (relevantLayout != null) {
                relevantLayout.setBackgroundResource(R.drawable.save_button_background_thick);
            }
            if (lessRelevantLayout != null) {
                lessRelevantLayout.setBackgroundResource(R.drawable.save_button_background);
            }
            return;
        }
        if (relevantLayout != null) {
            relevantLayout.setBackgroundResource(R.drawable.save_button_background);
        }
        if (lessRelevantLayout != null) {
            lessRelevantLayout.setBackgroundResource(R.drawable.save_button_background_thick);
        }
    }

    /**
     * Stores true for relevant ads and sets the CCPA flag, then confirms and closes. Because the
     * activity finishes, the backgrounds are not refreshed here.
     */
    private static final void onRelevantClicked(CCPAActivity activity, View view) {
        PreferenceHelper.Companion.putBoolean("SHOULD_SHOW_RELEVANT_AD_TO_CCPA_USER", true);
        PreferenceHelper.Companion.putBoolean("IS_CCPA_USER", true);
        Toast.makeText(activity, activity.getString(R.string.uc_saved), Toast.LENGTH_LONG)
            .show();
        activity.finish();
    }

    /**
     * Same as the relevant handler but stores false. Both handlers set the same flag, so either
     * choice marks the user.
     */
    private static final void onLessRelevantClicked(CCPAActivity activity, View view) {
        PreferenceHelper.Companion.putBoolean("SHOULD_SHOW_RELEVANT_AD_TO_CCPA_USER", false);
        PreferenceHelper.Companion.putBoolean("IS_CCPA_USER", true);
        Toast.makeText(activity, activity.getString(R.string.uc_saved), Toast.LENGTH_LONG)
            .show();
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(CommonUtils.Companion.getThemeResId(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccpa);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        lessRelevantLayout = (LinearLayout) findViewById(R.id.llLessRelevant);
        relevantLayout = (LinearLayout) findViewById(R.id.llRelevant);
        setTitle(getString(R.string.ccp_title));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (relevantLayout != null) {
            relevantLayout.setOnClickListener(view -> onRelevantClicked(this, view));
        }
        if (lessRelevantLayout != null) {
            lessRelevantLayout.setOnClickListener(view -> onLessRelevantClicked(this, view));
        }
        // Runs after the listeners are set so the rows open showing the saved choice. On a first
        // visit with nothing saved, the relevant row is highlighted because of the true default.
        updateBackgrounds();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
