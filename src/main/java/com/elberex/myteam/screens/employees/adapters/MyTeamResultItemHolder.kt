/*
 * Binds one team-result card: a title and description, a percentage label with a one-sector arc
 * diagram, and a marker for new items. Each refreshState writes every one of these views, falling
 * back to defaults when a component is missing, so a reused holder carries nothing over from its
 * previous item. Taps on the card and on its filter button both go to the listener with the bound
 * data. The filter tap adds an event name picked from the item's id.
 */
package com.elberex.myteam.screens.employees.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.gone
import com.elberex.core.inflate
import com.elberex.core.visible
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.core.view.SectorItem
import com.elberex.myteam.R
import java.text.DecimalFormat

class MyTeamResultItemHolder(
    parent: ViewGroup,
    private val listener: OnComponentClickListener
) : ComponentHolder(inflate(parent, R.layout.item_team_result)) {

    private val title: TextView by lazy {
        itemView.findViewById<TextView>(R.id.title)
    }
    private val description: TextView by lazy {
        itemView.findViewById<TextView>(R.id.description)
    }
    private val percent: TextView by lazy {
        itemView.findViewById<TextView>(R.id.percent)
    }
    private val diagram: ArcSectorDiagram by lazy {
        itemView.findViewById<ArcSectorDiagram>(R.id.diagram)
    }
    private val filter : View by lazy {
        itemView.findViewById<View>(R.id.filter_btn)
    }
    private val isDefaultMarker : View by lazy {
        itemView.findViewById<View>(R.id.is_new)
    }

    init {
        itemView.setOnClickListener { listener.onComponentClick(actualData) }
        // Only ids 1, 2 and 8 produce an event; any other id, or a missing IdComponent, makes the
        // filter tap do nothing.
        filter.setOnClickListener {
            val id = actualData.data[IdComponent::class.java] as? IdComponent
            when(id?.id) {
                1 -> listener.onComponentClick(actualData, "user_activity_filter_click")
                2 -> listener.onComponentClick(actualData, "average_passing_filter_click")
                8 -> listener.onComponentClick(actualData, "average_score_filter_click")
            }
        }
    }

    override fun refreshState(actualData: ComponentData) {
        (actualData.data[TitleDescriptionComponent::class.java] as? TitleDescriptionComponent)?.let {
            title.text = it.title
            description.text = it.description
        } ?: kotlin.run {
            title.text = ""
            description.text = ""
        }
        (actualData.data[ProgressComponent::class.java] as? ProgressComponent)?.let {
            // For example a count of 42.56 becomes "42.6%", while 40.0 becomes "40%" because the
            // optional fraction digit is dropped.
            val decimalFormat = DecimalFormat("#.#")
            percent.text = "%s%%".format(decimalFormat.format(it.count))
            diagram.setMaxCount(it.max)
            // The single sector uses the rounded count, so 42.56 is drawn as 43 against the given
            // max.
            diagram.setValues(
                listOf(
                    SectorItem(
                        itemView.context,
                        R.color.correct,
                        Math.round(it.count)
                    )
                ),
                false
            )
        } ?: kotlin.run {
            // With no progress the diagram is cleared against a max of 100, so no sector from an
            // earlier binding remains.
            percent.text = "0%"
            diagram.setMaxCount(100f)
            diagram.setValues(emptyList(), false)
        }

        if (actualData.contains(IsNewComponent)) {
            isDefaultMarker.visible()
        } else {
            isDefaultMarker.gone()
        }
    }
}
