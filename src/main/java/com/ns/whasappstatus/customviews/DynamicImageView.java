/*
 * Image view that always measures as a square whose side equals the width the parent allows.
 */
package com.ns.whasappstatus.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public final class DynamicImageView extends ImageView {

    public DynamicImageView(Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    // Square view: height follows the measured width
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call must run first: it sets the measured width that is then reused as the
        // height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = this.getMeasuredWidth();
        this.setMeasuredDimension(width, width);
    }
}
