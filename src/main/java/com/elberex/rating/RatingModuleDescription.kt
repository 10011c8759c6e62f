/*
 * Gives the rating module its default title from the achievements section label string, and the
 * rating drawer icon as its drawable.
 */
package com.elberex.rating

import android.content.Context
import com.elberex.core.module.ElberexModuleDescription

class RatingModuleDescription(id: Int) : ElberexModuleDescription(id) {
    override fun getDefaultTitle(context: Context): String {
        return context.getString(R.string.achievements_section_name_label)
    }

    override fun getDrawable(): Int {
        return R.drawable.ic_drawer_rating
    }
}
