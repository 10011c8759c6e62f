/*
 * Binds a checkbox, radio or switch row. It shows the row's title, enables it from
 * IsEnabledComponent, checks it from IsSelectedComponent, and reports taps on the title to the
 * click listener.
 */
package com.elberex.core.screens.filter

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsEnabledComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class FilterOptionHolder(view: View, val clickListener: OnComponentClickListener) : ComponentHolder(view) {
    private val title = itemView.findViewById<TextView>(R.id.item).apply {
        // actualData is read at click time, so the listener receives whichever row is bound then.
        setOnClickListener {
            clickListener.onComponentClick(actualData)
        }
    }
    /**
     * The checked state is set only if the title view implements Checkable, and only while the
     * row's itemView is enabled.
     */
    override fun refreshState(actualData: ComponentData) {
        title.text = actualData[TitleComponent::class.java]?.title
        title.isEnabled = IsEnabledComponent in actualData
        (title as? Checkable)?.isChecked = this.itemView.isEnabled && (IsSelectedComponent in actualData)
    }
}
