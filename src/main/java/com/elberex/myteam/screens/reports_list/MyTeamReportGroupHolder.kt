/*
 * Binds a section heading row in the team reports list, showing the title from the row's
 * TitleDescriptionComponent.
 */
package com.elberex.myteam.screens.reports_list

import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.inflate
import com.elberex.myteam.R

internal class MyTeamReportGroupHolder(parent: ViewGroup) : ComponentHolder(parent.inflate(R.layout.item_group_title)) {
    private val title: TextView = itemView.findViewById(R.id.title)

    override fun refreshState(actualData: ComponentData) {
        // Rows without that component get a null title, which clears the heading text.
        title.text = (actualData.data[TitleDescriptionComponent::class.java] as? TitleDescriptionComponent)?.title
    }
}
