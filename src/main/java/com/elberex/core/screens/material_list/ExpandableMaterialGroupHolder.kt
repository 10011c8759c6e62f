/*
 * Binds a group header row in the expandable material list. The title text comes from the row's
 * TitleComponent, and the StatusComponent list picks the status shown on the title. An expand or
 * roll-up button is shown only when the base holder reports that the group can expand. A click on
 * that button passes the adapter position and the current expanded flag to the callback, which
 * chooses whether to expand or collapse.
 */
package com.elberex.core.screens.material_list

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/** View holder for the group header.
 * @param expandClickListener - passed position and current expand/collapse state of a group
 */
class ExpandableMaterialGroupHolder(
        itemView: View,
        expandClickListener: (Int, Boolean) -> Unit
) : ExpandableViewHolder<Presenter<*, *, *, *>>(itemView, emptyPresenter) {

    private val title: StatusTextView = itemView.findViewById(R.id.title)
    private val expand: TextView = itemView.findViewById(R.id.expand)

    init {
        title.stringProvider = CommonResourcesStringProvider(itemView.context)
        // Position and expanded flag are read when the click happens, so a recycled holder reports
        // the row it is bound to now, not the one it was created for.
        expand.setOnClickListener { expandClickListener.invoke(adapterPosition, isExpanded) }
    }

    override fun refreshState(actualData: Any?) {
        // Anything that is not ComponentData is ignored, and the holder keeps showing what it was
        // last bound to.
        if (actualData is ComponentData) refreshState(actualData)
    }

    fun refreshState(componentData: ComponentData) {
        (componentData.data[TitleComponent::class.java] as? TitleComponent)?.let {
            title.text = it.title
        }
        val statusList = (componentData.data[StatusComponent::class.java] as? StatusComponent)?.statusMaterials
        // SUCCESS wins over FAILURE, so a list holding both shows SUCCESS; a missing
        // StatusComponent or a list with neither value falls through to ASSIGNED.
        if (statusList?.any { it == StatusMaterial.SUCCESS } == true) {
            title.setStatus(StatusMaterial.SUCCESS)
        } else if (statusList?.any { it == StatusMaterial.FAILURE } == true) {
            title.setStatus(StatusMaterial.FAILURE)
        } else {
            title.setStatus(StatusMaterial.ASSIGNED)
        }

        if (canExpand()) {
            expand.visibility = View.VISIBLE
            // The label names the action the next click performs: an expanded group offers
            // roll-up, a collapsed one offers expand.
            if (isExpanded) {
                expand.setText(R.string.common_roll_up_button)
            } else {
                expand.setText(R.string.common_expand_button)
            }
        } else {
            expand.visibility = View.GONE
        }
    }
}
