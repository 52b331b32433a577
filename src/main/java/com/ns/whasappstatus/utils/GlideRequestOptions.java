package com.ns.whasappstatus.utils;

import com.bumptech.glide.h_2;

import g3.a_2;

import o2.g_2;
import o2.l_2;

import q2.j_2;

import x2.p_2;

/**
 * Every override only narrows the return type, so chained calls keep this type. Each cast holds
 * only while super returns an instance of this class.
 */
public final class GlideRequestOptions extends g3.f_2 {
    @Override
    public GlideRequestOptions T() {
        return (GlideRequestOptions)super.T();
    }

    @Override
    public GlideRequestOptions U() {
        return (GlideRequestOptions)super.U();
    }

    @Override
    public GlideRequestOptions V() {
        return (GlideRequestOptions)super.V();
    }

    @Override
    public GlideRequestOptions W() {
        return (GlideRequestOptions)super.W();
    }

    @Override
    public GlideRequestOptions Z(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions)super.Z(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequestOptions a0(h_2 priority) {
        return (GlideRequestOptions)super.a0(priority);
    }

    @Override
    public GlideRequestOptions e0(g_2 option, Object value) {
        return (GlideRequestOptions)super.e0(option, value);
    }

    @Override
    public GlideRequestOptions f0(o2.f_2 signature) {
        return (GlideRequestOptions)super.f0(signature);
    }

    @Override
    public GlideRequestOptions g0(float sizeMultiplier) {
        return (GlideRequestOptions)super.g0(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions h0(boolean isCacheable) {
        return (GlideRequestOptions)super.h0(isCacheable);
    }

    @Override
    public GlideRequestOptions j0(l_2 transformation) {
        return (GlideRequestOptions)super.j0(transformation);
    }

    @Override
    public GlideRequestOptions m0(boolean isAnimationAllowed) {
        return (GlideRequestOptions)super.m0(isAnimationAllowed);
    }

    @Override
    public GlideRequestOptions a(a_2 requestOptions) {
        return (GlideRequestOptions)super.a(requestOptions);
    }

    @Override
    public GlideRequestOptions b() {
        return (GlideRequestOptions)super.b();
    }

    @Override
    public GlideRequestOptions d() {
        return (GlideRequestOptions)super.d();
    }

    @Override
    public GlideRequestOptions e() {
        return (GlideRequestOptions)super.e();
    }

    @Override
    public GlideRequestOptions clone() {
        // The cast requires the superclass copy to keep this runtime class.
        return (GlideRequestOptions)super.clone();
    }

    @Override
    public GlideRequestOptions g(Class resourceClass) {
        return (GlideRequestOptions)super.g(resourceClass);
    }

    @Override
    public GlideRequestOptions h(j_2 transforms) {
        return (GlideRequestOptions)super.h(transforms);
    }

    @Override
    public GlideRequestOptions i(p_2 transforms) {
        return (GlideRequestOptions)super.i( transforms);
    }
}
