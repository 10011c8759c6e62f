/*
 * Binds the header row of the KPI details list: a points title and count, an optional rating
 * section, and a conditions button. refreshState hides the optional views first and shows each one
 * only when its component is present, so a recycled holder does not keep rows from an earlier
 * item. The button reports clicks to the listener with the ConditionsBtnClick tag.
 */
package com.elberex.results.screens.kpi.details.adapter.holders

import android.view.View
import android.widget.TextView

import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.CountFloatComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.visible
import com.elberex.results.R

class KpiDetailsHeader(view: View, listener: OnComponentClickListener) : ComponentHolder(view) {

    private val pointsTitle: TextView by lazy { itemView.findViewById(R.id.points_title) }
    private val pointsCount: TextView by lazy { itemView.findViewById(R.id.points_count) }
    private val ratingPointsTitle: TextView by lazy { itemView.findViewById(R.id.rating_points_title) }
    private val ratingPointsCount: TextView by lazy { itemView.findViewById(R.id.rating_points_count) }
    private val conditionsBtn: View by lazy { itemView.findViewById(R.id.conditions_btn) }

    init {
        // actualData is read when the click happens, not when the listener is set, so the click
        // reports whichever item is bound at that moment.
        conditionsBtn.setOnClickListener {
            listener.onComponentClick(actualData, ConditionsBtnClick)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        pointsTitle.gone()
        pointsCount.gone()

        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title?.let {
            pointsTitle.text = it
            pointsTitle.visible()
        }

        (actualData.data[CountFloatComponent::class.java] as? CountFloatComponent)?.let {
            // Shows the component's text rather than its numeric value.
            pointsCount.text = it.text
            pointsCount.visible()
        }

        // Only the presence of a DescriptionComponent matters; its content is not read here.
        if (actualData.data[DescriptionComponent::class.java] is DescriptionComponent) {
            conditionsBtn.visible()
        } else {
            conditionsBtn.gone()
        }

        // Rating rows depend on InRatingComponent; the count view is shown only when
        // CountComponent is present.
        if (actualData.contains(InRatingComponent)) {
            // Hidden before the optional count is checked, so a rating title without a
            // CountComponent appears on its own.
            ratingPointsCount.gone()
            (actualData.data[CountComponent::class.java] as? CountComponent)?.let {
                ratingPointsCount.text = it.text
                ratingPointsCount.visible()
            }

            ratingPointsTitle.visible()
        } else {
            ratingPointsTitle.gone()
            ratingPointsCount.gone()
        }
    }

    companion object {
        /**
         * Passed as the click tag so the listener can tell the conditions button apart from other
         * clicks.
         */
        const val ConditionsBtnClick = "conditions"
    }
}
