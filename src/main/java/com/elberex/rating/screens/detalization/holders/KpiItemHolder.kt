/*
 * Renders one KPI entry from a component map: its title, a clickable indicator, and a description
 * with the points, optionally followed by a relative date and time. A click anywhere on the row
 * forwards the bound ComponentData with ACTION_ITEM_CLICK to the listener. The time handler is
 * looked up lazily, so the assembly is queried only when the first timestamped row is bound.
 */
package com.elberex.rating.screens.detalization.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentExpandableHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.quantityString
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.visible
import com.elberex.rating.R

class KpiItemHolder(
    view: View,
    listener: OnComponentClickListener
) : ComponentExpandableHolder(view) {

    private val title by lazy { view.findViewById<TextView>(R.id.title) }
    private val clickableIndicator by lazy { view.findViewById<View>(R.id.clickable_indicator) }
    private val description by lazy { view.findViewById<TextView>(R.id.description) }
    private val timeHandler: ElberexTimeHandler by lazy {
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    }

    init {
        // Clicks are forwarded whether or not a ClickableComponent is present, because that
        // component only toggles the indicator; actualData must hold ComponentData by the time of
        // the click, or the cast throws.
        view.setOnClickListener {
            listener.onComponentClick(
                actualData as ComponentData,
                KpiExpandableAdapter.ACTION_ITEM_CLICK
            )
        }
    }

    override fun refreshStateComponent(actualData: ComponentData) {
        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.also {
            // The title is written only when a TitleComponent is present.
            title.text = it.title
        }

        when (actualData.data[ClickableComponent::class.java] is ClickableComponent) {
            // The indicator's visibility follows only whether a ClickableComponent is present.
            true -> visible(clickableIndicator)
            false -> gone(clickableIndicator)
        }

        (actualData.data[PointsComponent::class.java] as? PointsComponent)?.also { points ->
            var text = quantityString(
                itemView.context,
                R.plurals.achievements_scores, points.points, points.points
            )

            // With a timestamp the text becomes the plural score, then ", ", then the relative
            // date with time, e.g. the score text for 5 followed by the formatted time of timeMs.
            if (actualData.data[TimestampComponent::class.java] is TimestampComponent) {
                text += ", " + timeHandler.getRelativeDateWithTime(
                    itemView.context,
                    (actualData.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs
                        ?: 0L
                )
            }

            // The description is written only when a PointsComponent is present.
            description.text = text
        }
    }
}
