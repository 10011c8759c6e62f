/*
 * A row holder that binds a ComponentData into a MaterialListItemComponentView and reports taps on
 * the whole row to the click listener.
 */
package com.elberex.profile.screens.deadline_content.adapter

import android.view.View
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.MaterialListItemComponentView

class DeadlineContentHolder(view: View, private val onComponentClickListener: OnComponentClickListener) : ComponentHolder(view) {

    private val materialView = itemView.findViewById<MaterialListItemComponentView>(R.id.material_view)

    init {
        itemView.setOnClickListener {
            // Sends whatever data was last bound; a tap before any binding would throw here.
            onComponentClickListener.onComponentClick(actualData!!)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        materialView.setMaterial(actualData)
    }

}
