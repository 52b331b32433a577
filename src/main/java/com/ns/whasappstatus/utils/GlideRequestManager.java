package com.ns.whasappstatus.utils;

import android.content.Context;

import com.bumptech.glide.l_2;

/**
 * Each overridden factory returns GlideRequestBuilder, so callers get the app's builder type.
 */
public class GlideRequestManager extends l_2 {

    public GlideRequestManager(com.bumptech.glide.c_2 glide, d3.l_2 lifecycle, d3.r_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public GlideRequestBuilder k(Class resourceClass) {
        return new GlideRequestBuilder(n, this, resourceClass, o);
    }

    @Override
    public GlideRequestBuilder l() {
        return (GlideRequestBuilder) super.l();
    }

    @Override
    public GlideRequestBuilder m() {
        return (GlideRequestBuilder) super.m();
    }

    @Override
    public GlideRequestBuilder r(Integer i) {
        return (GlideRequestBuilder) super.r(i);
    }

    public GlideRequestBuilder loadFromString(String s) {
        return (GlideRequestBuilder) super.s(s);
    }

    // Wraps foreign request options into the app's own options type
    @Override
    protected void x(g3.f_2 requestOptions) {
        if (requestOptions instanceof GlideRequestOptions) {
            super.x(requestOptions);
        } else {
            super.x(new GlideRequestOptions().a(requestOptions));
        }
    }
}
