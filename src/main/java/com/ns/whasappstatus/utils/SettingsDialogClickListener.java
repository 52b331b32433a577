package com.ns.whasappstatus.utils;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog button listener that passes the stored action and activity on to
 * AppExitAdDialog.onOpenClick.
 */
public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {

    public final qc.s_2 action;
    public final Activity activity;

    public SettingsDialogClickListener(AppExitAdDialog.AppExitAdCallback callback, qc.s_2 action, Activity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppExitAdDialog.onOpenClick(null, action, activity, dialog, which);
    }
}
