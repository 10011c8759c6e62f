/*
 * Binds a checkbox or radio dropdown row. The CompoundButton shows the item's title and is checked
 * only while the data carries IsSelectedComponent. A tap anywhere on the row goes to the shared
 * listener with the currently bound data.
 */
package com.elberex.core.screens.dropdown_select_screen

import android.view.View
import android.widget.CompoundButton
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class ItemViewHolder(view: View, listener: OnComponentClickListener) : ComponentHolder(view) {

    private val item: CompoundButton = view.findViewById(R.id.item)

    init {
        itemView.setOnClickListener {
            listener.onComponentClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        item.isChecked = actualData.contains(IsSelectedComponent)
        item.text = actualData.get<TitleComponent>()?.title
    }
}
