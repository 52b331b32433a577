/*
 * Gets Glide's request manager for a view, cast to GlideRequestManager.
 */
package com.ns.whasappstatus.utils;

import android.view.View;

public abstract class GlideViews {

    public static GlideRequestManager getRequestManager(View view) {
        return (GlideRequestManager) com.bumptech.glide.Glide.with(view);
    }
}
