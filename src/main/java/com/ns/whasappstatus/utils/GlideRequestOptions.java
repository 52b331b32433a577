/*
 * Narrows the return types of Glide's RequestOptions so that a chain of option calls keeps the
 * GlideRequestOptions type from start to end. Each override forwards its arguments to the
 * superclass unchanged and casts what comes back, so the options behave exactly like the base
 * options. The class is final, and the casts hold only while the superclass returns this object or
 * a clone of it.
 */
package com.ns.whasappstatus.utils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.BaseRequestOptions;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public final class GlideRequestOptions extends RequestOptions {
    @Override
    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions)super.optionalCenterCrop();
    }

    @Override
    public GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions)super.optionalCenterInside();
    }

    @Override
    public GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions)super.optionalCircleCrop();
    }

    @Override
    public GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions)super.optionalFitCenter();
    }

    @Override
    public GlideRequestOptions override(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions)super.override(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions)super.priority(priority);
    }

    @Override
    public GlideRequestOptions set(Option option, Object value) {
        return (GlideRequestOptions)super.set(option, value);
    }

    @Override
    public GlideRequestOptions signature(Key signature) {
        return (GlideRequestOptions)super.signature(signature);
    }

    @Override
    public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions)super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions skipMemoryCache(boolean isCacheable) {
        return (GlideRequestOptions)super.skipMemoryCache(isCacheable);
    }

    @Override
    public GlideRequestOptions transform(Transformation transformation) {
        return (GlideRequestOptions)super.transform(transformation);
    }

    @Override
    public GlideRequestOptions useAnimationPool(boolean isAnimationAllowed) {
        return (GlideRequestOptions)super.useAnimationPool(isAnimationAllowed);
    }

    /**
     * Values set in the argument override the matching values already held here; the rest are
     * kept.
     */
    @Override
    public GlideRequestOptions apply(BaseRequestOptions requestOptions) {
        return (GlideRequestOptions)super.apply(requestOptions);
    }

    /**
     * After autoClone, later option calls work on a copy and leave this instance unchanged, which
     * matters when one options object is shared by several requests.
     */
    @Override
    public GlideRequestOptions autoClone() {
        return (GlideRequestOptions)super.autoClone();
    }

    /**
     * Non-optional form: unlike optionalCenterInside, it is applied even to resource types with no
     * registered transformation for it, which makes loads of such types fail.
     */
    @Override
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions)super.centerInside();
    }

    @Override
    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions)super.circleCrop();
    }

    /**
     * Returns an independent copy whose later changes do not touch this instance.
     */
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions)super.clone();
    }

    @Override
    public GlideRequestOptions decode(Class resourceClass) {
        return (GlideRequestOptions)super.decode(resourceClass);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy transforms) {
        return (GlideRequestOptions)super.diskCacheStrategy(transforms);
    }

    @Override
    public GlideRequestOptions downsample(DownsampleStrategy transforms) {
        return (GlideRequestOptions)super.downsample( transforms);
    }
}
