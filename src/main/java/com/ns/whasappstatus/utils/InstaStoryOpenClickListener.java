/*
 * Holds only the activity, and every click builds a new InstaStoryInfoDialog, so no dialog state
 * carries over between clicks.
 */
package com.ns.whasappstatus.utils;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog button listener that routes the click, with the activity given at construction, to
 * InstaStoryInfoDialog.onOpenInstaClick.
 */
public final class InstaStoryOpenClickListener implements DialogInterface.OnClickListener{

    public final Activity activity;

    /**
     * The callback is not stored; onOpenInstaClick receives null for it.
     */
    public InstaStoryOpenClickListener(Activity activity, InstaStoryInfoDialog.InstaStoryInfoCallback callback) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new InstaStoryInfoDialog().onOpenInstaClick(activity, null, dialog, which);
    }
}
