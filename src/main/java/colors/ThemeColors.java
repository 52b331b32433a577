package colors;

import android.content.Context;

import com.google.android.material.color.MaterialColors;

/** Resolves a theme colour attribute (the app's ThemeColors; minimal form until the settings branch's joins it). */
public final class ThemeColors {
    public static int getColor(Context context, int attr, int defaultColor) {
        return MaterialColors.getColor(context, attr, defaultColor);
    }
}
