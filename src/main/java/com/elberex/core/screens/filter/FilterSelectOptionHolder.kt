/*
 * Binds one filter option row: the title shows the TitleComponent text, is enabled only when
 * IsEnabledComponent is present and is dimmed to 0.6 alpha otherwise, and a clear button appears
 * for selected options. Both click handlers read actualData at click time, so they follow each
 * refreshState.
 */
package com.elberex.core.screens.filter

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsEnabledComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class FilterSelectOptionHolder(view: View, val clickListener: OnComponentClickListener) :
    ComponentHolder(view) {

    private val title: TextView = itemView.findViewById(R.id.item)
    private val clear: View = itemView.findViewById(R.id.clear)

    init {
        title.setOnClickListener {
            clickListener.onComponentClick(actualData)
        }
        clear.setOnClickListener {
            // The "clear" tag lets the listener tell clearing apart from choosing.
            clickListener.onComponentClick(actualData, "clear")
        }
    }

    override fun refreshState(actualData: ComponentData) {
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        title.isEnabled = actualData.contains(IsEnabledComponent)
        title.alpha = if (title.isEnabled) 1f else 0.6f
        // Visibility checks itemView.isEnabled, not the title's state, while the enabled flag and
        // alpha are copied from the title.
        clear.visibility = if (itemView.isEnabled && actualData.contains(IsSelectedComponent)) View.VISIBLE else View.GONE
        clear.isEnabled = title.isEnabled
        clear.alpha = title.alpha
    }
}
