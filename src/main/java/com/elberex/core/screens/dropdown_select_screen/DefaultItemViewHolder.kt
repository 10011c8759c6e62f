/*
 * Binds a plain dropdown row: the title comes from TitleComponent, and the check mark shows only
 * for data carrying IsSelectedComponent, which also drives the row's selected state.
 */
package com.elberex.core.screens.dropdown_select_screen

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class DefaultItemViewHolder(view: View, listener: OnComponentClickListener) : ComponentHolder(view) {

    private val title: TextView = view.findViewById(R.id.title)
    private val check: View = view.findViewById(R.id.check)

    init {
        itemView.setOnClickListener {
            // The lambda reads actualData when the tap happens, so the listener gets the data the
            // holder was last bound to.
            listener.onComponentClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        itemView.isSelected = actualData.contains(IsSelectedComponent)
        title.text = actualData.get<TitleComponent>()?.title
        // GONE rather than INVISIBLE, so an unselected row keeps no space for the mark.
        check.visibility = if (itemView.isSelected) View.VISIBLE else View.GONE
    }
}
