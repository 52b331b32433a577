/*
 * Click handler that forwards a dialog button press to onGotItClick on a new InstaStoryInfoDialog,
 * passing the dialog and the button index.
 */
package com.ns.whasappstatus.utils;

import android.content.DialogInterface;

/**
 * The constructor's callback is not stored. Clicks always go to
 * InstaStoryInfoDialog.onGotItClick with a null first argument.
 */
public final class InstaStoryGotItClickListener implements DialogInterface.OnClickListener {
    public InstaStoryGotItClickListener(InstaStoryInfoDialog.InstaStoryInfoCallback callback){

    }
    @Override
    public final void onClick(DialogInterface it, int i) {
        new InstaStoryInfoDialog().onGotItClick(null, it, i);
    }
}
