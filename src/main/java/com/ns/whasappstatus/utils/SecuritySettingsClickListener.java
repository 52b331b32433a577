/*
 * Click handler for a security-exception dialog that sends the press, with the activity fixed at
 * construction, to the static SecurityExceptionDialog.onSettingsClick.
 */
package com.ns.whasappstatus.utils;

import android.app.Activity;
import android.content.DialogInterface;

public final class SecuritySettingsClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    /**
     * The callback argument is not stored. onSettingsClick always receives null in its place.
     */
    public SecuritySettingsClickListener(SecurityExceptionDialog.SecurityExceptionCallback securityExceptionCallback, Activity activity) {
        this.activity = activity;
    }

    /**
     * The call is static, so no SecurityExceptionDialog instance is created for the click.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SecurityExceptionDialog.onSettingsClick(null, this.activity, dialogInterface, which);
    }

}
