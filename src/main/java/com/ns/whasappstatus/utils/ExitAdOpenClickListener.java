/*
 * Click handler that holds the callback, a shared Ref cell with the redirect link, and the
 * activity, and forwards them with the dialog and button index to onOpenClick on a new
 * AppExitAdDialog.
 */
package com.ns.whasappstatus.utils;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog button listener that passes the stored callback, redirect link and activity on to
 * AppExitAdDialog.onOpenClick.
 */
public final class ExitAdOpenClickListener implements DialogInterface.OnClickListener {

    public final AppExitAdDialog.AppExitAdCallback callback;
    public final kotlin.jvm.internal.Ref.ObjectRef<String> clickToRedirect;
    public final Activity activity;

    public ExitAdOpenClickListener(AppExitAdDialog.AppExitAdCallback callback, kotlin.jvm.internal.Ref.ObjectRef<String> clickToRedirect, Activity activity) {
        this.callback = callback;
        this.clickToRedirect = clickToRedirect;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The link is read from the Ref at click time, so whatever was last written to element
        // before the click is the value passed.
        new AppExitAdDialog().onOpenClick(callback, clickToRedirect.element, activity, dialog, which);
    }
}
