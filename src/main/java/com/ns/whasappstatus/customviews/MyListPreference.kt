/*
 * Recolors a ListPreference row each time the library binds it. The title gets the theme's
 * color_light and the summary gets color_light_dark. Both are looked up through
 * ThemeColors.resolveColor, with a parsed black passed as the last argument.
 */
package com.ns.whasappstatus.customviews

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.ListPreference
import androidx.preference.PreferenceViewHolder
import com.whazappstatus.whasappstatus.R
import theme.ThemeColors

class MyListPreference : ListPreference {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    public override fun onBindViewHolder(holder: PreferenceViewHolder) {
        // The base binding runs first, so the colors set below replace any it applied.
        super.onBindViewHolder(holder)

        // Both views are cast to TextView. If a lookup or cast throws, the exception is printed
        // and the colors set so far stay, for example a recolored title beside a default summary.
        try {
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
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
