package com.ns.whasappstatus.utils;

import android.content.DialogInterface;

/**
 * The constructor's callback is not stored. Clicks always go to
 * InstaStoryInfoDialog.onGotItClick with a null first argument.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public DialogClickListener(InstaStoryInfoDialog.InstaStoryInfoCallback onGotItClick){

    }
    @Override
    public final void onClick(DialogInterface it, int i) {
        new InstaStoryInfoDialog().onGotItClick(null, it, i);
    }
}
