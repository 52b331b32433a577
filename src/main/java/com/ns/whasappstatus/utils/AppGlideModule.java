/*
 * Sets Glide's disk cache to the app's internal cache directory with a 1 GiB size limit.
 */
package com.ns.whasappstatus.utils;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;

public final class AppGlideModule extends com.bumptech.glide.module.AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 1024*1024*1024 = 1,073,741,824 is computed in int and fits below Integer.MAX_VALUE
        // before widening to long.
        long cacheSize = 1024 * 1024 * 1024;//1GB
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, cacheSize));
    }
}
