/*
 * Shows a help screen whose single button sends the user to a system settings page so the app can
 * keep working in the background, with the up arrow acting as back.
 */
package com.ns.whasappstatus.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ns.whasappstatus.utils.AutoStartPermissionHelper;
import com.ns.whasappstatus.utils.CommonUtils;
import com.whazappstatus.whasappstatus.R;

public final class AutoSaveHelpActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private TextView turnOnButton;

    /**
     * Tries the auto-start settings page first and falls back to battery optimization settings
     * only when that call returns false. The long toast appears only when both calls return false,
     * so one tap opens at most one settings screen.
     */
    private static final void onTurnOnClicked(AutoSaveHelpActivity activity, View view) {
        AutoStartPermissionHelper.Companion companion = AutoStartPermissionHelper.Companion;
        boolean opened = companion.getInstance().openAutoStartSettings(activity);
        if (!opened) {
            if (!companion.getInstance().openBatteryOptimizationSettings(activity)) {
                Toast.makeText(activity, activity.getString(R.string.auto_start_not_found),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before the layout is inflated so the views pick it up.
        setTheme(CommonUtils.Companion.getThemeResId(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_save_help);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        turnOnButton = (TextView) findViewById(R.id.btnTurnOn);
        setTitle(getString(R.string.action_auto_save_help));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (turnOnButton != null) {
            turnOnButton.setOnClickListener(view -> onTurnOnClicked(this, view));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home (the up arrow) is treated as back, and the call still falls through to super, which
        // gives the result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
