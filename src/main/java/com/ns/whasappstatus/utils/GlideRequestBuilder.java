package com.ns.whasappstatus.utils;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.h_2;
import com.bumptech.glide.k_2;
import com.bumptech.glide.l_2;

import g3.a_2;

import java.io.File;

import o2.g_2;

import q2.j_2;

import x2.p_2;

/**
 * Follows the same pattern as GlideRequestOptions. Each override narrows the return type and
 * relies on super returning an instance of this class.
 */
public class GlideRequestBuilder extends k_2 {
    /**
     * Package-private, so only code in this package can construct it. The arguments pass straight
     * to the superclass.
     */
    GlideRequestBuilder(com.bumptech.glide.c_2 glide, l_2 requestManager, Class resourceClass, Context context) {
        super(glide, requestManager, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder n0(g3.e_2 requestListener) {
        return (GlideRequestBuilder)super.n0(requestListener);
    }

    @Override
    public GlideRequestBuilder a(a_2 requestOptions) {
        return (GlideRequestBuilder) super.a(requestOptions);
    }

    @Override
    public GlideRequestBuilder clone() {
        // The cast requires the superclass copy to keep this runtime class.
        return (GlideRequestBuilder)super.clone();
    }

    @Override
    public GlideRequestBuilder g(Class resourceClass) {
        return (GlideRequestBuilder)super.g(resourceClass);
    }


    @Override
    public GlideRequestBuilder h(j_2 transforms) {
        return (GlideRequestBuilder)super.h(transforms);
    }

    @Override
    public GlideRequestBuilder i(p_2 transforms) {
        return (GlideRequestBuilder)super.i(transforms );
    }
    @Override
    public GlideRequestBuilder A0(g3.e_2 requestListener) {
        return (GlideRequestBuilder)super.A0(requestListener);
    }

    /**
     * The next five overloads differ only in their argument type (Uri, File, Integer, Object or
     * String), and all of them return this builder type.
     */
    @Override
    public GlideRequestBuilder B0(Uri resourceUri) {
        return (GlideRequestBuilder)super.B0( resourceUri);
    }

    @Override
    public GlideRequestBuilder C0(File file) {
        return (GlideRequestBuilder)super.C0(file);
    }

    @Override
    public GlideRequestBuilder D0(Integer resourceId) {
        return (GlideRequestBuilder)super.D0(resourceId);
    }

    @Override
    public GlideRequestBuilder E0(Object model) {
        return (GlideRequestBuilder)super.E0(model);
    }

    @Override
    public GlideRequestBuilder F0(String uri) {
        return (GlideRequestBuilder)super.F0( uri);
    }



    @Override
    public GlideRequestBuilder T() {
        return (GlideRequestBuilder)super.T();
    }

    @Override
    public GlideRequestBuilder U() {
        return (GlideRequestBuilder)super.U();
    }

    @Override
    public GlideRequestBuilder V() {
        return (GlideRequestBuilder)super.V();
    }

    @Override
    public GlideRequestBuilder W() {
        return (GlideRequestBuilder)super.W();
    }

    @Override
    public GlideRequestBuilder Z(int overrideWidth, int overrideHeight) {
        return (GlideRequestBuilder)super.Z(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequestBuilder a0(h_2 priority) {
        return (GlideRequestBuilder)super.a0(priority);
    }

    @Override
    public GlideRequestBuilder e0(g_2 option, Object value) {
        return (GlideRequestBuilder)super.e0(option, value);
    }

    @Override
    public GlideRequestBuilder f0(o2.f_2 signature) {
        return (GlideRequestBuilder)super.f0(signature);
    }

    @Override
    public GlideRequestBuilder g0(float sizeMultiplier) {
        return (GlideRequestBuilder)super.g0(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder h0(boolean isCacheable) {
        return (GlideRequestBuilder)super.h0(isCacheable);
    }

    @Override
    public GlideRequestBuilder j0(o2.l_2 transformation) {
        return (GlideRequestBuilder)super.j0(transformation);
    }

    @Override
    public GlideRequestBuilder m0(boolean isAnimationAllowed) {
        return (GlideRequestBuilder)super.m0(isAnimationAllowed);
    }

}
