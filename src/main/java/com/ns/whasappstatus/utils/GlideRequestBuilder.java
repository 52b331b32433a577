/*
 * Narrows the return types of Glide's RequestBuilder so that a chain of load and option calls
 * keeps the GlideRequestBuilder type instead of falling back to the base builder. Every override
 * forwards to the superclass method with the same arguments and casts the result, adding no
 * behavior of its own. The casts succeed only while the superclass hands back an object of this
 * runtime class, either this builder or a copy made by cloning it.
 */
package com.ns.whasappstatus.utils;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.request.BaseRequestOptions;

import java.io.File;

import com.bumptech.glide.load.Option;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public class GlideRequestBuilder extends RequestBuilder {
    /**
     * Package-private, so only code in this package can create instances; all four arguments pass
     * straight to RequestBuilder.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class resourceClass, Context context) {
        super(glide, requestManager, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder addListener(RequestListener requestListener) {
        return (GlideRequestBuilder)super.addListener(requestListener);
    }

    /**
     * Merges the given options into this builder's options; values set in the argument override
     * those already present.
     */
    @Override
    public GlideRequestBuilder apply(BaseRequestOptions requestOptions) {
        return (GlideRequestBuilder) super.apply(requestOptions);
    }

    @Override
    public GlideRequestBuilder clone() {
        return (GlideRequestBuilder)super.clone();
    }

    @Override
    public GlideRequestBuilder decode(Class resourceClass) {
        return (GlideRequestBuilder)super.decode(resourceClass);
    }


    @Override
    public GlideRequestBuilder diskCacheStrategy(DiskCacheStrategy transforms) {
        return (GlideRequestBuilder)super.diskCacheStrategy(transforms);
    }

    @Override
    public GlideRequestBuilder downsample(DownsampleStrategy transforms) {
        return (GlideRequestBuilder)super.downsample(transforms );
    }
    /**
     * Unlike addListener, which adds to the listeners already set, this replaces them with the
     * single listener given.
     */
    @Override
    public GlideRequestBuilder listener(RequestListener requestListener) {
        return (GlideRequestBuilder)super.listener(requestListener);
    }

    @Override
    public GlideRequestBuilder load(Uri resourceUri) {
        return (GlideRequestBuilder)super.load( resourceUri);
    }

    @Override
    public GlideRequestBuilder load(File file) {
        return (GlideRequestBuilder)super.load(file);
    }

    @Override
    public GlideRequestBuilder load(Integer resourceId) {
        return (GlideRequestBuilder)super.load(resourceId);
    }

    /**
     * Catch-all overload for model types without a typed overload here; Java picks the more
     * specific overloads above for Uri, File, Integer and String arguments.
     */
    @Override
    public GlideRequestBuilder load(Object model) {
        return (GlideRequestBuilder)super.load(model);
    }

    @Override
    public GlideRequestBuilder load(String uri) {
        return (GlideRequestBuilder)super.load( uri);
    }



    /**
     * The optional variants apply their transform only to resource types that have a registered
     * transformation for it, instead of failing for the others.
     */
    @Override
    public GlideRequestBuilder optionalCenterCrop() {
        return (GlideRequestBuilder)super.optionalCenterCrop();
    }

    @Override
    public GlideRequestBuilder optionalCenterInside() {
        return (GlideRequestBuilder)super.optionalCenterInside();
    }

    @Override
    public GlideRequestBuilder optionalCircleCrop() {
        return (GlideRequestBuilder)super.optionalCircleCrop();
    }

    @Override
    public GlideRequestBuilder optionalFitCenter() {
        return (GlideRequestBuilder)super.optionalFitCenter();
    }

    @Override
    public GlideRequestBuilder override(int overrideWidth, int overrideHeight) {
        return (GlideRequestBuilder)super.override(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequestBuilder priority(Priority priority) {
        return (GlideRequestBuilder)super.priority(priority);
    }

    @Override
    public GlideRequestBuilder set(Option option, Object value) {
        return (GlideRequestBuilder)super.set(option, value);
    }

    @Override
    public GlideRequestBuilder signature(Key signature) {
        return (GlideRequestBuilder)super.signature(signature);
    }

    @Override
    public GlideRequestBuilder sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestBuilder)super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder skipMemoryCache(boolean isCacheable) {
        return (GlideRequestBuilder)super.skipMemoryCache(isCacheable);
    }

    /**
     * Replaces earlier transformations rather than stacking with them; to combine several, pass
     * them as one transformation.
     */
    @Override
    public GlideRequestBuilder transform(Transformation transformation) {
        return (GlideRequestBuilder)super.transform(transformation);
    }

    @Override
    public GlideRequestBuilder useAnimationPool(boolean isAnimationAllowed) {
        return (GlideRequestBuilder)super.useAnimationPool(isAnimationAllowed);
    }

}
