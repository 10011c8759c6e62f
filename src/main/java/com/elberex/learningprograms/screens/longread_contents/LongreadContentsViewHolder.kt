/*
 * Binds one row of the contents list from a ComponentData whose data map is keyed by component
 * class. Whether a component is present decides what the row shows: the current-section marker,
 * the read indicator and whether the title is enabled. A click sends the holder's current data to
 * the listener. The read indicator is set to success once, and after that only its visibility
 * changes.
 */
package com.elberex.learningprograms.screens.longread_contents

import android.view.View
import android.widget.TextView
import com.elberex.core.gone
import com.elberex.core.visible
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.WasReadComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.SuccessIndicatorComponentView
import com.elberex.learning_programs.R

class LongreadContentsViewHolder(
    view : View,
    val listener : OnComponentClickListener
) : ComponentHolder(view) {
    private val currentSection = itemView.findViewById<View>(R.id.current_section)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val wasRead = itemView.findViewById<SuccessIndicatorComponentView>(R.id.was_read)

    init {
        wasRead.setSuccess()
        itemView.setOnClickListener {
            // The data is fetched at click time, so after a rebind the click reports the row's
            // current data, not the data from construction.
            listener.onComponentClick(getActualData())
        }
    }

    override fun refreshState(actualData: ComponentData) {
        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title?.let {
            title.text = it
        }
        // Only the presence of the key is checked; the component's contents are ignored.
        if (actualData.data[IsSelectedComponent::class.java] is IsSelectedComponent) {
            currentSection.visible()
        } else {
            currentSection.gone()
        }

        if (actualData.data[WasReadComponent::class.java] is WasReadComponent) {
            wasRead.visible()
        } else {
            wasRead.gone()
        }
        // A locked row only greys out its title; the click listener on itemView still fires.
        title.isEnabled = actualData.data[IsLockComponent::class.java] !is IsLockComponent
    }


}
