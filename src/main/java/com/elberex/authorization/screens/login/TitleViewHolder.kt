/*
 * Fills a login header row from its ComponentData: the title text comes from a TitleComponent, and
 * the subtitle is shown only when a DescriptionComponent holds non-empty text.
 */
package com.elberex.authorization.screens.login

import android.view.View
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.gone
import com.elberex.core.visible

class TitleViewHolder(itemView: View) : ComponentHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: TextView = itemView.findViewById(R.id.subtitle)

    override fun refreshState(actualData: ComponentData) {
        // If no TitleComponent is present, the title view keeps whatever text it already had.
        actualData.data[TitleComponent::class.java]?.let { it as? TitleComponent }?.title?.let {
            title.text = it
        }
        // A plain let rather than ?.let, so a missing description still reaches the else branch
        // and hides the subtitle.
        actualData.data[DescriptionComponent::class.java]?.let { it as? DescriptionComponent }?.description.let {
            if (!it.isNullOrEmpty()) {
                description.visible()
                description.text = it
            } else {
                description.gone()
            }
        }
    }
}
