/*
 * A ViewPager that asks ExtendedWebView children whether they can scroll, while every other view
 * gets the default check.
 */
package com.ns.whasappstatus.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class WebViewPager extends ViewPager {

    public WebViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // dx is negated and passed to the vertical check. For example, dx = 10 gives direction
        // -10, which is true when the page offset is above 0.
        return v instanceof ExtendedWebView ? ((ExtendedWebView) v).canScrollInDirection(-dx) : super
            .canScroll(v, checkV, dx, x, y);
    }
}
