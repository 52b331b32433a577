/*
 * Click handler that forwards a dialog button press, together with an activity and a video URL
 * fixed at construction, to the static SecurityExceptionDialog.onVideoHelpClick.
 */
package com.ns.whasappstatus.utils;

import android.app.Activity;
import android.content.DialogInterface;

public final class SecurityVideoHelpClickListener implements DialogInterface.OnClickListener {
    /**
     * Passed through unchanged; no null or format check is made here.
     */
    public final String videoUrl;
    public final Activity activity;

    /**
     * The callback argument is dropped. onVideoHelpClick receives null for it, along with the
     * stored activity and videoUrl.
     */
    public SecurityVideoHelpClickListener(SecurityExceptionDialog.SecurityExceptionCallback securityExceptionCallback, Activity activity, String videoUrl) {
        this.activity = activity;
        this.videoUrl = videoUrl;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SecurityExceptionDialog.onVideoHelpClick(null, this.activity, this.videoUrl, dialogInterface, which);
    }
}
