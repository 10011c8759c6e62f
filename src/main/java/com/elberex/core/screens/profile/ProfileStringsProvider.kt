/*
 * Resolves profile screen texts from string resources through the held context, giving widget
 * titles and a combined storage line.
 */
package com.elberex.core.screens.profile

import android.content.Context
import com.elberex.core.R
import com.elberex.core.string
import java.util.Locale

class ProfileStringsProvider(private val context: Context) {

    /**
     * Each custom getter looks the resource up again on every read rather than caching it.
     */
    val favoritesWidgetTitle get() = context.string(R.string.common_favorites_text)

    val attestationWidgetTitle get() = context.string(R.string.dashboard_tests_text)

    val learningItemsResultsModuleTitle get() =  context.string(R.string.common_trajectories_s_default_text)

    /**
     * Joins the available label, the free text, the from label and the total text with single
     * spaces; for example, free "2 GB" and total "16 GB" give the label, then " 2 GB ", then the
     * from label, then " 16 GB".
     */
    fun getTotalSpaceText(freeSpaceText: String , totalSpaceText: String) : String {
        return StringBuilder().run {
            var available = context.string(R.string.common_available_text)
            // Only a lowercase first character is changed, title-cased with the default locale.
            available = available.replaceFirstChar {
                if (it.isLowerCase()) it.titlecase(Locale.getDefault())
                else it.toString()
            }
            append(available)
            append(" ")
            append(freeSpaceText)
            append(" ")
            append(context.string(R.string.common_from_text))
            append(" ")
            append(totalSpaceText)
            toString()
        }
    }

}
