/*
 * Binds a group header row in the test answers list: a status-aware title that shows the group's
 * title text and its first status. The expand control in the shared layout is hidden once, when
 * the holder is created. `refreshState` reads the optional components from the row's component map
 * by class key.
 */
package com.elberex.myteam.screens.program_test_answers

import android.view.View
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.providers.CommonResourcesStringProvider

class MaterialGroupComponentHolder(view: View) : ComponentHolder(view) {

    private val title: StatusTextView = view.findViewById(R.id.title)

    init {
        title.setStringProvider(CommonResourcesStringProvider(itemView.context))
        itemView.findViewById<View>(R.id.expand).visibility = View.GONE
    }

    override fun refreshState(actualData: ComponentData) {
        // A missing or differently typed component leaves the field untouched, so a recycled
        // holder keeps the text from its previous row.
        val titleData = actualData.data[TitleComponent::class.java] as? TitleComponent
        if (titleData != null) {
            title.text = titleData.title
        }
        val statusData = actualData.data[StatusComponent::class.java] as? StatusComponent
        if (statusData != null) {
            // Only the first status is shown; an empty status list sets the status to null.
            title.status = statusData.statusMaterials.firstOrNull()
        }
    }
}
