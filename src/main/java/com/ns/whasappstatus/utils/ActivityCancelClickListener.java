package com.ns.whasappstatus.utils;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog button listener that passes the stored activity on to AppExitAdDialog.onExitClick.
 */
public final class ActivityCancelClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public ActivityCancelClickListener(AppExitAdDialog.AppExitAdCallback callback, Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new AppExitAdDialog().onExitClick(null, activity, dialog, which);
    }
}
