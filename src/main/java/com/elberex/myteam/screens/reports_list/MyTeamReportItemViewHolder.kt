/*
 * Binds a clickable report row that shows a title and passes taps to the shared
 * OnComponentClickListener.
 */
package com.elberex.myteam.screens.reports_list

import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.inflate
import com.elberex.myteam.R

internal class MyTeamReportItemViewHolder(
    parent: ViewGroup,
    clickListener: OnComponentClickListener
) : ComponentHolder(parent.inflate(R.layout.item_report)) {
    private val title: TextView = itemView.findViewById(R.id.title)

    init {
        itemView.setOnClickListener {
            // Reads actualData when the tap happens, so the listener gets the row currently bound
            // rather than whatever the view held when it was created.
            clickListener.onComponentClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        title.text = (actualData.data[TitleDescriptionComponent::class.java] as? TitleDescriptionComponent)?.title
    }
}
