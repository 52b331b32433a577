/*
 * Makes Glide hand out the app's GlideRequestBuilder and GlideRequestOptions instead of the stock
 * types. Builder creation is funnelled through as(), so the other entry points can cast their
 * results, and options are wrapped before they are stored.
 */
package com.ns.whasappstatus.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public GlideRequestBuilder as(Class resourceClass) {
        // Glide's asBitmap, asDrawable and load variants all build through as(), so returning a
        // GlideRequestBuilder here is what makes their casts below hold.
        return new GlideRequestBuilder(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder asBitmap() {
        return (GlideRequestBuilder) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder asDrawable() {
        return (GlideRequestBuilder) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder load(Integer i) {
        return (GlideRequestBuilder) super.load(i);
    }

    public GlideRequestBuilder loadFromString(String s) {
        // super.load(String) builds through asDrawable and therefore through as(), so the result
        // is a GlideRequestBuilder.
        return (GlideRequestBuilder) super.load(s);
    }

    // Wraps foreign request options into the app's own options type
    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        if (requestOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(requestOptions));
        }
    }
}
