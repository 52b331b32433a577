/*
 * Image view that scales its drawable uniformly to cover the padded area and pins it to the
 * top-left, so any overflow is cut at the right or bottom; the matrix is rebuilt on frame changes
 * and layout.
 */
package com.ns.whasappstatus.customviews;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TopCropImageView extends AppCompatImageView {
    public TopCropImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // MATRIX scale type makes the view draw with the matrix set in applyTopCropMatrix instead
        // of its own fit rules.
        this.setScaleType(ScaleType.MATRIX);

    }

    // Scales the drawable to fill the view, anchored at the top-left corner
    private void applyTopCropMatrix() {
        // Laid out before an image is set (still loading): nothing to scale yet.
        if (getDrawable() == null) {
            return;
        }
        Matrix matrix = getImageMatrix();

        float scale;
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int drawableWidth = getDrawable().getIntrinsicWidth();
        int drawableHeight = getDrawable().getIntrinsicHeight();

        // Cross-multiplied aspect test, true when the drawable is relatively wider than the view:
        // drawable 200x100 in a 100x100 view gives 20000 > 10000, so scale = 100/100 = 1.0 and the
        // right 100 pixels are cropped.
        if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
            scale = (float) viewHeight / (float) drawableHeight;
        } else {
            scale = (float) viewWidth / (float) drawableWidth;
        }

        // Scale only, no translation, so the image origin stays at the top-left corner.
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyTopCropMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Runs before the frame changes, so it sees the previous size; onLayout recomputes with
        // the new one.
        applyTopCropMatrix();
        return super.setFrame(l, t, r, b);
    }
}
