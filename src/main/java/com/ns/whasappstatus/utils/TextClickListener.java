package com.ns.whasappstatus.utils;

import android.app.Activity;
import android.content.DialogInterface;

public final class TextClickListener implements DialogInterface.OnClickListener {
    public final String text;
    public final Activity activity;

    /**
     * The callback argument is dropped. onVideoHelpClick receives null for it, along with the
     * stored activity and text.
     */
    public TextClickListener(SecurityExceptionDialog.SecurityExceptionCallback securityExceptionCallback, Activity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SecurityExceptionDialog.onVideoHelpClick(null, this.activity, this.text, dialogInterface, which);
    }
}
