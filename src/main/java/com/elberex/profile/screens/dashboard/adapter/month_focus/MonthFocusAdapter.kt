/*
 * Horizontal adapter for month-focus items that picks a view type from each item's
 * TypeStringComponent text, inflates a wide material layout for every known type and binds the
 * ComponentData at each position. getItemViewType and onCreateViewHolder must agree: the number
 * returned for each type string is a constant in MonthFocusItemHolder, and onCreateViewHolder
 * matches on those same numbers.
 */
package com.elberex.profile.screens.dashboard.adapter.month_focus

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.view.results_widget.WidgetListComponentData
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHorizontalAdapter
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

class MonthFocusAdapter(val clickListener: DashboardAdapter.WidgetClickListener) :
    CommonWidgetHorizontalAdapter<WidgetListComponentData, ComponentData>() {

    /**
     * A null list reports zero items.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * Example: an item whose type is "info" maps to 4, which selects the info branch below; a
     * missing component, a null type or an unlisted string falls back to the parent's view type.
     */
    override fun getItemViewType(position: Int): Int {
        return when ((items?.get(position)?.data?.get(TypeStringComponent::class.java) as? TypeStringComponent)?.type) {
            "interview" -> MonthFocusItemHolder.interview
            "discover" -> MonthFocusItemHolder.discover
            "test" -> MonthFocusItemHolder.test
            "info" -> MonthFocusItemHolder.info
            "learning_program" -> MonthFocusItemHolder.learningProgram
            else -> super.getItemViewType(position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int
    ): CommonWidgetHolder<ComponentData> {
        val inflater = LayoutInflater.from(parent.context)
        // Branches 0, 1 and 2 are the literal values of interview, discover and test; all five
        // known types inflate the same layout and holder class.
        return when (type) {
            0 -> inflater.inflate(R.layout.material_wide_holder_ds, parent, false)
                .let { MonthFocusItemHolder(it, clickListener) }
            1 -> inflater.inflate(R.layout.material_wide_holder_ds, parent, false)
                .let { MonthFocusItemHolder(it, clickListener) }
            2 -> inflater.inflate(R.layout.material_wide_holder_ds, parent, false)
                .let { MonthFocusItemHolder(it, clickListener) }
            MonthFocusItemHolder.info -> inflater.inflate(
                R.layout.material_wide_holder_ds,
                parent,
                false
            )
                .let { MonthFocusItemHolder(it, clickListener) }
            MonthFocusItemHolder.learningProgram -> inflater.inflate(
                R.layout.material_wide_holder_ds,
                parent,
                false
            )
                .let { MonthFocusItemHolder(it, clickListener) }
            // unknown types get an empty placeholder view
            else -> MonthFocusItemHolder(View(parent.context), clickListener)
        }
    }

    override fun onBindViewHolder(holder: CommonWidgetHolder<ComponentData>, position: Int) {
        // Nothing is bound when the list is null.
        items?.get(position)?.let {
            holder.onBind(it)
        }
    }
}
