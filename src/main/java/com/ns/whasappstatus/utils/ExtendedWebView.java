/*
 * A WebView that takes every touch event for itself and stops its parents from intercepting them.
 * It also reports whether its content can still scroll vertically, which WebViewPager uses.
 */
package com.ns.whasappstatus.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public final class ExtendedWebView extends WebView {

    public ExtendedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Whether the content can still scroll vertically; a negative direction means upwards.
    public final boolean canScrollInDirection(int direction) {
        int offset = this.computeVerticalScrollOffset();
        int range = this.computeVerticalScrollRange() - this.computeVerticalScrollExtent();
        // For example, with scroll range 2000 and extent 800, range is 1200. At offset 0 upward is
        // false and downward is true; at offset 1199 downward is false. A range of 0 means the
        // content fits, so neither direction scrolls.
        return range == 0 ? false : (direction < 0 ? offset > 0 : offset < range - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true routes every gesture to this view's own onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.getParent() != null) {
            // Stops ancestors such as a ViewPager from taking over the rest of the gesture.
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }

        return super.onTouchEvent(event);
    }
}
