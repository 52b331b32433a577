package com.ns.whasappstatus.utils;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog button listener that passes the stored callback and activity on to AppExitAdDialog.onExitClick.
 */
public final class ActivityCancelClickListener implements DialogInterface.OnClickListener {

    public final AppExitAdDialog.AppExitAdCallback callback;
    public final Activity activity;

    public ActivityCancelClickListener(AppExitAdDialog.AppExitAdCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new AppExitAdDialog().onExitClick(callback, activity, dialog, which);
    }
}
