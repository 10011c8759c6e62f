/*
 * Renders a KPI group header: the KPI title with an optional score total, plus an expand or
 * roll-up button that is shown only when the group can expand. A button click passes the current
 * adapter position and expanded state to the callback from KpiExpandableAdapter, which toggles the
 * group.
 */
package com.elberex.rating.screens.detalization.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.components.ComponentExpandableHolder
import com.elberex.core.gone
import com.elberex.core.quantityString
import com.elberex.core.visible
import com.elberex.rating.R

class KpiGroupHolder(
    view: View,
    expandClickListener: (pos: Int, expanded: Boolean) -> Unit
) : ComponentExpandableHolder(view) {

    private val title by lazy { view.findViewById<TextView>(R.id.title) }
    private val expand by lazy { view.findViewById<TextView>(R.id.expand) }

    init {
        // Position and expanded state are read at click time, not at bind time, so they stay
        // current after the list moves or changes.
        expand.setOnClickListener { expandClickListener(absoluteAdapterPosition, isExpanded) }
    }

    override fun refreshStateComponent(actualData: ComponentData) {
        val points = actualData.data[PointsComponent::class.java] as? PointsComponent
        // Despite its name, this holds the points suffix: with no PointsComponent it is empty, so
        // only the title shows; with 12 points it becomes ", " plus the plural score text for 12.
        val timestamp = when (points) {
            null -> ""
            else -> ", " + quantityString(
                itemView.context,
                R.plurals.achievements_scores,
                points.points,
                points.points
            )
        }
        title.text = itemView.context.getString(R.string.myresults_kpi_title) + timestamp

        // The label follows the current state, roll-up when expanded and expand otherwise, and the
        // button is GONE when canExpand() is false.
        when {
            canExpand() -> {
                visible(expand)
                expand.setText(
                    when {
                        isExpanded -> com.elberex.core.R.string.common_roll_up_button
                        else -> com.elberex.core.R.string.common_expand_button
                    }
                )
            }
            else -> gone(expand)
        }
    }
}
