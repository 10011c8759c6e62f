/*
 * Shows the title of a group header or hint row, and collapses the view when the row has no title.
 */
package com.elberex.core.screens.filter

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder

class FilterGroupTitleHolder(view: View) : ComponentHolder(view) {
    private val title = itemView.findViewById<TextView>(R.id.title)

    override fun refreshState(actualData: ComponentData) {
        title.text = actualData[TitleComponent::class.java]?.title
        // A missing TitleComponent leaves the text empty, so the row is hidden as well.
        title.visibility = if (title.text.isEmpty()) View.GONE else View.VISIBLE
    }
}
