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
        super.onBindViewHolder(holder)


        // A missing or non-TextView title or summary throws here and is only logged, leaving the
        // superclass colors in place.
        try {
            // When isEnabled() is true, title and summary get two different colors (color_light and
            // color_light_dark). Otherwise both share color_divider.
            if (isEnabled()) {
                val juiceColor = ThemeColors.resolveColor(
                    context,

                    R.attr.color_light,
                    Color.parseColor("#000000")
                )

                val title = holder.findViewById(android.R.id.title) as TextView
                title.setTextColor(juiceColor)

                val fontColor = ThemeColors.resolveColor(
                    context,

                    R.attr.color_light_dark,
                    Color.parseColor("#000000")
                )
                val fontTitle = holder.findViewById(android.R.id.summary) as TextView
                fontTitle.setTextColor(fontColor)
            } else {
                // Black is the default passed if the attribute is not resolved.
                val fontColor = ThemeColors.resolveColor(
                    context,

                    R.attr.color_divider,
                    Color.parseColor("#000000")
                )

                val title = holder.findViewById(android.R.id.title) as TextView
                title.setTextColor(fontColor)

                val fontTitle = holder.findViewById(android.R.id.summary) as TextView
                fontTitle.setTextColor(fontColor)

            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
