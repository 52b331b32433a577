package com.ns.whasappstatus.utils;

import android.content.Context;

import e3.a_2;

public final class AppGlideModule extends a_2 {

    @Override
    public void b(Context context, com.bumptech.glide.d_2 builder) {
        // Computed in int: 1024^3 = 1,073,741,824 fits, but 2048 MB would overflow before widening
        // to long.
        long Cache_Size = 1024 * 1024 * 1024;//1GB
        builder.b(new s2.f_2(context, Cache_Size));
    }
}
