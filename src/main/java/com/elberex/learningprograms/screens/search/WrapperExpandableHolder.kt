/*
 * Adapts a plain ComponentHolder to the expandable holder type by sharing its item view and
 * passing each refresh to its setData.
 */
package com.elberex.learningprograms.screens.search

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentExpandableHolder
import com.elberex.core.data.components.ComponentHolder

class WrapperExpandableHolder(val holder: ComponentHolder) : ComponentExpandableHolder(holder.itemView) {
    override fun refreshStateComponent(actualData: ComponentData) {
        holder.setData(actualData)
    }
}
