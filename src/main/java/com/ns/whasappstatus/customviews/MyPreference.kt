/*
 * Recolors a plain Preference row on each bind, resolving theme attributes through
 * ThemeColors.resolveColor with a parsed black passed as the last argument.
 */
package com.ns.whasappstatus.customviews

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.whazappstatus.whasappstatus.R
import theme.ThemeColors

/**
 * Preference whose title and summary colors come from theme attributes, picked by the result of
 * isEnabled().
 */
class MyPreference : Preference {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    public override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // This runs after the base binding, so these colors override it. Because the choice is
        // made on every bind, a bind after isEnabled() changes picks the other set of colors.
        super.onBindViewHolder(holder)


        // A missing title or summary view, or one that is not a TextView, makes its cast throw.
        // The exception is printed and colors already applied stay, so a disabled row without a
        // summary view still shows its title in color_divider.
        try {
            // When isEnabled() is true, title and summary get two different colors (color_light and
            // color_light_dark). Otherwise both share color_divider.
            if (isEnabled()) {
                val titleColor = ThemeColors.resolveColor(
                    context,

                    R.attr.color_light,
                    Color.parseColor("#000000")
                )

                val title = holder.findViewById(android.R.id.title) as TextView
                title.setTextColor(titleColor)

                val summaryColor = ThemeColors.resolveColor(
                    context,

                    R.attr.color_light_dark,
                    Color.parseColor("#000000")
                )
                val summary = holder.findViewById(android.R.id.summary) as TextView
                summary.setTextColor(summaryColor)
            } else {
                val disabledColor = ThemeColors.resolveColor(
                    context,

                    R.attr.color_divider,
                    Color.parseColor("#000000")
                )

                val title = holder.findViewById(android.R.id.title) as TextView
                title.setTextColor(disabledColor)

                val summary = holder.findViewById(android.R.id.summary) as TextView
                summary.setTextColor(disabledColor)

            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
