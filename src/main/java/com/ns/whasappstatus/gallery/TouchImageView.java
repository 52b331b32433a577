/*
 * Pinches feed a ScaleGestureDetector whose listener clamps a running scale and applies it as
 * scaleX and scaleY around the pinch focus. Each change also tells the SwipeBackLayout given to
 * setSwipeBackLayout whether swiping may run. Without one, zoom still works.
 */
package com.ns.whasappstatus.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.ns.whasappstatus.gw.swipeback.SwipeBackLayout;

/** An image view that zooms with a pinch (1x to 4x); while zoomed the swipe-back layout stays still. */
public class TouchImageView extends AppCompatImageView {
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private SwipeBackLayout swipeBackLayout;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor multiplies the running value, so gesture steps compound: 3.5 times a
                // factor of 1.5 gives 5.25, which is clamped to 4.
                scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                if (swipeBackLayout != null) {
                    swipeBackLayout.setSwipeEnabled(scale == 1f);
                }
                return true;
            }
        });
    }

    public void setSwipeBackLayout(SwipeBackLayout swipeBackLayout) {
        this.swipeBackLayout = swipeBackLayout;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returns true even for one-finger events so this view stays the touch target, and the
        // parent keeps seeing the later MOVE events in its onInterceptTouchEvent.
        return true;
    }
}
