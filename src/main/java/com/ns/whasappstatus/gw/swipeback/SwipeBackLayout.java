/*
 * Each ACTION_DOWN's Y is recorded in onInterceptTouchEvent, and the layout takes over a gesture
 * once a move strays from that point by more than a tenth of its height. From then on onTouchEvent
 * slides the content by the drag distance. On release it snaps the content back and finishes the
 * hosting activity after a long drag.
 */
package com.ns.whasappstatus.gw.swipeback;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds a full-screen page; a vertical drag on it moves the content and, past a third of the height,
 * closes the screen (the image view hands such drags on only while it is not zoomed).
 */
public class SwipeBackLayout extends FrameLayout {
    private float startY;
    private boolean enabled = true;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
        }
        // Example: at a height of 2000 px a drag must pass 200 px to be taken over, and it is
        // never taken while swiping is disabled.
        return enabled && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getY() - startY) > getHeight() / 10f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dy = event.getY() - startY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationY(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setTranslationY(0);
                // At the same height, a release beyond about 667 px finishes the screen; a context
                // that is not an Activity only snaps back.
                if (Math.abs(dy) > getHeight() / 3f && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
                return true;
            default:
                return true;
        }
    }
}
