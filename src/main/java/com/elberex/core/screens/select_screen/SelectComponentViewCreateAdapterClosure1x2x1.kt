/*
 * Row-creation callback that makes a tapped row report its data to `onChildItemClick`.
 */
package com.elberex.core.screens.select_screen

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentHolder

internal class SelectComponentViewCreateAdapterClosure1x2x1(private val selectView: SelectComponentView) :
    (ComponentHolder) -> Unit {
    override fun invoke(holder: ComponentHolder) {
        holder.itemView.apply {
            setOnClickListener {
                // The data is read at tap time, so recycled rows report their current item.
                selectView.onChildItemClick(holder.actualData as ComponentData)
            }
        }
    }
}
