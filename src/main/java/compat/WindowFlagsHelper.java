/*
 * Writes the caller's cutout mode into the given window layout parameters and leaves every other
 * field as it was.
 */
package compat;

import android.view.WindowManager;

/** Sets how the window lays out around a display cutout (API 28+). */
public final class WindowFlagsHelper {
    public static void applyFlags(WindowManager.LayoutParams params, int cutoutMode) {
        params.layoutInDisplayCutoutMode = cutoutMode;
    }
}
