/*
 * Binds a filter group row that shows the group title and a reset link styled with the passed
 * status. Tapping the row sends the bound item to the click listener with no argument, while
 * tapping the link sends it with "group_clear". refreshState shows the link only while the group's
 * state is CHECKED.
 */
package com.elberex.myteam.screens.employees_filter.adapter

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.FilterState
import com.elberex.core.data.StateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.myteam.R

class FilterGroupHolder(
    view: View,
    listener: OnComponentClickListener
) : ComponentHolder(view) {

    private val title: TextView = view.findViewById(R.id.title)

    private val description: StatusTextView = view.findViewById(R.id.description)

    init {
        description.setStringProvider(CommonResourcesStringProvider(view.context))
        description.setStatus(StatusMaterial.PASSED)
        description.text = string(R.string.common_reset_button)

        // The lambdas read actualData when clicked, so they report whichever item the recycled
        // holder is currently bound to.
        itemView.setOnClickListener { listener.onComponentClick(actualData) }
        description.setOnClickListener { listener.onComponentClick(item = actualData, argument = "group_clear") }
    }

    override fun refreshState(actualData: ComponentData) {
        title.text = actualData.data[TitleComponent::class.java]?.let { it as? TitleComponent }?.title
        // Every path sets visibility, so a reused holder never keeps the link from a previous
        // item; a missing state component hides it as well.
        actualData.data[StateComponent::class.java]?.let { it as? StateComponent }?.value
            ?.let { filterState ->
                when (filterState) {
                    FilterState.CHECKED -> description.visible()
                    FilterState.UNCHECKED -> description.gone()
                    else -> description.gone()
                }
            }
            ?: description.gone()
    }
}
