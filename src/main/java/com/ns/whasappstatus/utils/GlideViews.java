package com.ns.whasappstatus.utils;

import android.view.View;

public abstract class GlideViews {

    public static GlideRequestManager getRequestManager(View view) {
        Object requestManager = com.bumptech.glide.Glide.with(view);
        // Throws ClassCastException unless the returned object is a GlideRequestManager.
        return (GlideRequestManager) requestManager;
    }
}
