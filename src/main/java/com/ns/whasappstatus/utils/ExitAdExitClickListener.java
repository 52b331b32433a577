/*
 * Click handler that, when the dialog button is pressed, calls onExitClick on a fresh
 * AppExitAdDialog with the activity captured at construction, the dialog and the button index.
 */
package com.ns.whasappstatus.utils;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog button listener that passes the stored activity on to AppExitAdDialog.onExitClick.
 */
public final class ExitAdExitClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    /**
     * The callback is not kept; onExitClick receives null in its place.
     */
    public ExitAdExitClickListener(AppExitAdDialog.AppExitAdCallback callback, Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new AppExitAdDialog().onExitClick(null, activity, dialog, which);
    }
}
