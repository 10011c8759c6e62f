/*
 * Base holder for expandable group headers: clicks on a registered view report the holder's
 * expansion state and position to the ExpandClickListener, and binding sets the title text from a
 * TitleComponent.
 */
package com.elberex.core.data.components

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent

abstract class HeaderHolder: ComponentExpandableHolder {

    protected val title: TextView by lazy { itemView.findViewById<TextView>(R.id.title) }

    val listener: ExpandClickListener

    constructor(itemView: View, listener: ExpandClickListener): super(itemView) {
        this.listener = listener
    }

    open fun registerClickListener(view: View) {
        view.setOnClickListener {
            // The listener receives the current state, so the adapter decides whether to collapse
            // or expand.
            listener.onExpandClick(isExpanded(), absoluteAdapterPosition)
        }
    }

    override fun refreshStateComponent(actualData: ComponentData) {
        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.also {
            title.text = it.title
        }
    }
}
