/*
 * Recolors a CheckBoxPreference row after the library binds it: the title takes the theme's
 * color_light and the summary takes color_light_dark through ThemeColors.resolveColor, with a
 * parsed black passed last. The checkbox widget itself is left as bound.
 */
package com.ns.whasappstatus.customviews

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceViewHolder
import com.whazappstatus.whasappstatus.R
import theme.ThemeColors

class MyPreferenceCheckBox : CheckBoxPreference {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    public override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // If either view is missing or not a TextView, the cast throws. The exception is printed
        // and any color already set stays.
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
