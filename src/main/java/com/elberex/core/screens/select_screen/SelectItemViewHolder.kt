/*
 * Renders one row of a select list: the title, and a check mark shown only when the bound data
 * carries IsSelectedComponent; tapping the row reports its data to the listener.
 */
package com.elberex.core.screens.select_screen

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

internal class SelectItemViewHolder(view: View, listener: OnComponentClickListener) : ComponentHolder(view) {

    private val title: TextView = view.findViewById(R.id.title)
    private val check: View = view.findViewById(R.id.check)

    init {
        itemView.setOnClickListener {
            // actualData is read when the tap happens, so the most recently bound data is
            // reported, not data captured at creation.
            listener.onComponentClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        // A missing or differently typed title entry leaves the text null.
        val title = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        itemView.isSelected = actualData.contains(IsSelectedComponent)
        this.title.text = title
        this.check.visibility = if (itemView.isSelected) View.VISIBLE else View.GONE
    }
}
