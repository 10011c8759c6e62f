/*
 * Binds a collapsible group header. While collapsed it shows the group's new-item count and an
 * expand label; while expanded it shows a roll-up label and clears the count. The expand control
 * is shown and wired only when canExpand() allows it.
 */
package com.elberex.info.screens.materials.holders

import android.view.View
import android.widget.TextView

import com.elberex.commonresources.views.CounterBadge
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.components.ExpandClickListener
import com.elberex.core.data.components.HeaderHolder
import com.elberex.info.R

class SubCategoryComponentHolder(itemView: View, listener: ExpandClickListener) :
    HeaderHolder(itemView, listener) {

    /**
     * Both views are found lazily on first use rather than at construction.
     */
    private val countIsNew by lazy {
        itemView.findViewById<CounterBadge>(R.id.count_is_new)
    }

    private val expand by lazy {
        itemView.findViewById<TextView>(R.id.expand)
    }

    override fun refreshStateComponent(actualData: ComponentData) {
        super.refreshStateComponent(actualData)
        if (isExpanded) {
            expand.setText(R.string.common_roll_up_button)
            countIsNew.setCount(0)
        } else {
            // A missing IsNewCountComponent shows a count of 0.
            val count = (actualData.data[IsNewCountComponent::class.java] as? IsNewCountComponent)?.count ?: 0
            countIsNew.setCount(count)
            expand.setText(R.string.common_expand_button)
        }

        if (canExpand()) {
            expand.visibility = View.VISIBLE
            registerClickListener(expand)
        } else {
            expand.visibility = View.GONE
            // Removes any click listener from the title, so a header that cannot expand does not
            // react to title taps.
            title.setOnClickListener(null)
        }
    }
}
