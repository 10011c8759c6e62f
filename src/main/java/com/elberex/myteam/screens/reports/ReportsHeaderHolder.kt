/*
 * Binds one collapsible header row of a reports list. refreshState reads optional components from
 * a ComponentData map to fill a coloured status bar, the title and description, a percentage label
 * and an expand arrow. A tap passes the current expanded state and adapter position to
 * OnExpandClick. canExpand returns the clickable flag, which each bind rewrites, so it reflects
 * the last bound item.
 */
package com.elberex.myteam.screens.reports

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.core.background
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ColorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ProgressComponent
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.TitleDescriptionComponentView
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.myteam.R
import com.elberex.screens.types.base.presenter.Presenter
import java.text.DecimalFormat

class ReportsHeaderHolder(
    view: View,
    listener: OnExpandClick
) : ExpandableViewHolder<Presenter<*, *, *, *>>(view, emptyPresenter) {

    private val statusIndicator: View = itemView.findViewById(R.id.status_indicator)
    private val titleDescription: TitleDescriptionComponentView =
        itemView.findViewById(R.id.title_description)
    private val percent: TextView = itemView.findViewById(R.id.percent)
    private val arrow: ImageView = itemView.findViewById(R.id.arrow)

    var clickable: Boolean = true

    init {
        // adapterPosition is read when the tap happens, so it can be RecyclerView.NO_POSITION (-1)
        // while the item is being removed or rebound.
        itemView.setOnClickListener { listener.onClick(isExpanded, adapterPosition) }
    }

    override fun refreshState(actualData: Any?) {
        val data = actualData as ComponentData
        (data.data[ColorComponent::class.java] as? ColorComponent)?.also {
            statusIndicator.background(it.color)
        }
        titleDescription.setComponent(data)
        (data.data[ProgressComponent::class.java] as? ProgressComponent)?.let { progressComponent ->
            val decimalFormat = DecimalFormat("#.#")
            val decimalPercent = progressComponent.count / progressComponent.max * 100
            // DecimalFormat("#.#") keeps at most one fraction digit and drops a trailing zero, so
            // 66.666 shows as "66.7%" and 75.0 as "75%"; %% prints a literal percent sign.
            percent.text = String.format("%s%%", decimalFormat.format(decimalPercent))
        }

        // Only the presence of a ClickableComponent counts, not its contents.
        clickable = (data.data[ClickableComponent::class.java] is ClickableComponent)
        arrow.visibility = if (clickable) View.VISIBLE else View.GONE
        // The rotation is set on every bind, so a recycled view does not keep the previous item's
        // arrow state.
        arrow.rotation = if (isExpanded) 180f else 0f
    }

    override fun canExpand(): Boolean {
        return clickable
    }
}
