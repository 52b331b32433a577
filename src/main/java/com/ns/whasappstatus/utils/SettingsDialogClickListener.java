package com.ns.whasappstatus.utils;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog button listener that passes the stored callback, action and activity on to
 * AppExitAdDialog.onOpenClick.
 */
public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {

    public final AppExitAdDialog.AppExitAdCallback callback;
    public final kotlin.jvm.internal.Ref.ObjectRef<String> action;
    public final Activity activity;

    public SettingsDialogClickListener(AppExitAdDialog.AppExitAdCallback callback, kotlin.jvm.internal.Ref.ObjectRef<String> action, Activity activity) {
        this.callback = callback;
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new AppExitAdDialog().onOpenClick(callback, action.element, activity, dialog, which);
    }
}
