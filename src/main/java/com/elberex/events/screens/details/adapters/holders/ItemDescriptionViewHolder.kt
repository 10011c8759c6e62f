/*
 * Binds a titled text section. The title comes from the item's type, either the about-event or the
 * timetable string, and the body is rendered with the core markdown helper.
 */
package com.elberex.events.screens.details.adapters.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.toMarkDown
import com.elberex.core.visible
import com.elberex.events.R
import com.elberex.events.screens.details.adapters.EventDetailsAdapter

class ItemDescriptionViewHolder(view: View) : ItemCommonViewHolder(view) {

    private val title = view.findViewById<TextView>(R.id.title)
    private val description = view.findViewById<TextView>(R.id.description)

    override fun onBind(item: Any) {

        // Needed because onBind takes Any; any other item leaves the views showing whatever they
        // held before.
        if (item !is EventDetailsAdapter.Item.Description) return

        title.visible()
        title.text = when (item.type) {
            EventDetailsAdapter.Item.Description.Type.DESCRIPTION -> itemView.context.getString(R.string.events_about_event_text)
            EventDetailsAdapter.Item.Description.Type.SCHEDULE -> itemView.context.getString(R.string.events_timetable_text)
        }
        description.toMarkDown(item.text)
    }
}
