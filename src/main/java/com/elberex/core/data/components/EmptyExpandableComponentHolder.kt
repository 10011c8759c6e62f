package com.elberex.core.data.components

import android.view.View
import com.elberex.core.data.ComponentData

/**
 * An expandable row that shows nothing.
 */
class EmptyExpandableComponentHolder(itemView: View) : ComponentExpandableHolder(itemView) {
    override fun refreshStateComponent(actualData: ComponentData) = Unit
}
