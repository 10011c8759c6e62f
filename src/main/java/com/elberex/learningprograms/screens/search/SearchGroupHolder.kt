/*
 * Shows a search group header: its title and an expand/hide button whose label follows the item's
 * expanded state. A click on the button first reports the current state and position to the expand
 * listener. It then flips IsExpandedComponent on the bound data and finally sends that data with
 * the show-all action to the click listener.
 */
package com.elberex.learningprograms.screens.search

import android.view.View
import android.widget.TextView

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsExpandedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentExpandableHolder
import com.elberex.core.data.components.ExpandClickListener
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.learning_programs.R

class SearchGroupHolder(
        view: View,
        componentClickListener: OnComponentClickListener,
        expandClickListenerListener: ExpandClickListener
) : ComponentExpandableHolder(view) {

    private val title: TextView by lazy { view.findViewById<TextView>(R.id.title) }
    private val expand: TextView by lazy { view.findViewById<TextView>(R.id.expand) }

    init {
        expand.setOnClickListener {
            expandClickListenerListener.onExpandClick(isExpanded(), bindingAdapterPosition)
            // Because the flag flips after onExpandClick, that listener sees the state before the
            // click, while onComponentClick receives the same object already changed.
            if (!isExpanded()) (actualData as ComponentData).plusAssign(IsExpandedComponent) else (actualData as ComponentData).minusAssign(IsExpandedComponent)
            componentClickListener.onComponentClick(actualData as ComponentData, SearchAdapter.ACTION_SHOW_ALL_CLICK)
        }
    }

    override fun refreshStateComponent(actualData: ComponentData) {
        val titleComponent = actualData.data[TitleComponent::class.java] as? TitleComponent
        title.text = titleComponent?.title
        if (canExpand()) {
            expand.visibility = View.VISIBLE
            if (isExpanded()) {
                expand.text = itemView.context.getString(R.string.common_hide_full_description_text)
            } else {
                expand.text = itemView.context.getString(R.string.common_expand_button)
            }
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout for groups that
            // cannot expand.
            expand.visibility = View.INVISIBLE
        }

    }
}
