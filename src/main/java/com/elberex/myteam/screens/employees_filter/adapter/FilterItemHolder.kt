/*
 * Binds a filter item row with a three-state checkbox, a title, an optional path line and an arrow
 * area for opening children. Tapping the checkbox or the main area sends the bound item with
 * CONTAINER_MAIN, and tapping the arrow area sends it with CONTAINER_ARROW, so the listener tells
 * toggling from opening apart by the argument. refreshState rewrites every view from the item's
 * components on each bind.
 */
package com.elberex.myteam.screens.employees_filter.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.commonresources.views.CheckBoxThreeStates
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.FilterState
import com.elberex.core.data.HasChildrenComponent
import com.elberex.core.data.StateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.visible
import com.elberex.myteam.R

class FilterItemHolder(
        view: View,
        listener: OnComponentClickListener
) : ComponentHolder(view) {

    /**
     * Argument strings passed with clicks; the receiver distinguishes the two tap areas by them.
     */
    companion object {
        const val containerMainArg = "CONTAINER_MAIN"
        const val containerArrowArg = "CONTAINER_ARROW"
    }

    private val title: TextView = view.findViewById(R.id.title)

    private val path: TextView = view.findViewById(R.id.path)

    private val check: CheckBoxThreeStates = view.findViewById(R.id.check)

    private val arrow: ImageView = view.findViewById(R.id.arrow)

    private val containerMain: LinearLayout = view.findViewById(R.id.container_main)

    private val containerArrow: LinearLayout = view.findViewById(R.id.container_arrow)

    init {
        check.setOnClickListener { listener.onComponentClick(actualData, containerMainArg) }
        containerMain.setOnClickListener { listener.onComponentClick(actualData, containerMainArg) }
        containerArrow.setOnClickListener { listener.onComponentClick(actualData, containerArrowArg) }
    }

    override fun refreshState(actualData: ComponentData) {

        // A missing TitleComponent sets the text to null, clearing any title left from a previous
        // item.
        title.text = actualData.data[TitleComponent::class.java]?.let { it as? TitleComponent }?.title

        // A missing StateComponent or any unlisted value leaves the box unchecked; e.g. no
        // StateComponent gives state 0.
        val state = (actualData.data[StateComponent::class.java])?.let { it as? StateComponent }?.value

        // Checkbox states: 1 = checked, 0 = unchecked, -1 = indeterminate
        state?.let { s ->
            when (s) {
                FilterState.CHECKED -> check.state = 1
                FilterState.UNCHECKED -> check.state = 0
                FilterState.INDETERMINATE -> check.state = -1
                else -> check.state = 0
            }
        } ?: run { check.state = 0 }

        // The arrow area depends only on the component being present, not on its contents.
        val hasChild = actualData.data[HasChildrenComponent::class.java]?.let { it as? HasChildrenComponent }
        hasChild?.let {
            containerArrow.visible()
        } ?: containerArrow.gone()

        // A null description hides the path line, so recycled rows never keep an old path.
        actualData.data[DescriptionComponent::class.java]?.let { it as? DescriptionComponent }
            ?.description?.let {
                path.visible()
                path.text = it
            } ?: path.gone()
    }
}
