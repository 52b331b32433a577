/*
 * Resolves a theme colour attribute against the given context's theme, or returns defaultColor.
 * getColor forwards to resolveColor, so the two always agree. @JvmStatic lets Java call both as
 * static methods.
 */
package theme

import android.content.Context
import com.google.android.material.color.MaterialColors

/** The colour a theme attribute resolves to in the context's theme, or the default. */
object ThemeColors {
    @JvmStatic
    fun resolveColor(context: Context, attrRes: Int, defaultColor: Int): Int = MaterialColors.getColor(context, attrRes, defaultColor)

    @JvmStatic
    fun getColor(context: Context, attrRes: Int, defaultColor: Int): Int = resolveColor(context, attrRes, defaultColor)
}
