/*
 * Describes the events module to the app with a localized default title and a drawer icon.
 */
package com.elberex.events

import android.content.Context
import androidx.annotation.DrawableRes
import com.elberex.core.module.ElberexModuleDescription

class EventsModuleDescription(id: Int) : ElberexModuleDescription(id) {

    /**
     * Reads the title from resources on each call, so it follows the current locale.
     */
    override fun getDefaultTitle(context: Context): String =
            context.getString(R.string.events_section_title)

    @DrawableRes
    override fun getDrawable(): Int = R.drawable.ic_drawer_events
}
