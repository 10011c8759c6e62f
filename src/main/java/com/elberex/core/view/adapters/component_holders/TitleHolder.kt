/*
 * Fills a title and an optional subtitle from a ComponentData, taking them from TitleComponent and
 * DescriptionComponent.
 */
package com.elberex.core.view.adapters.component_holders

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder

class TitleHolder(view: View) : ComponentHolder(view) {

    /**
     * Both views are nullable, so a layout without one of these ids simply skips it.
     */
    private val title: TextView? by lazy { view.findViewById<TextView>(R.id.title) }

    private val subtitle: TextView? by lazy { view.findViewById<TextView>(R.id.subtitle) }

    /**
     * A missing title leaves the old title text in place. A null or empty description hides the
     * subtitle with GONE, so it takes no space.
     */
    override fun refreshState(actualData: ComponentData) {
        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title?.let {
            title?.text = it
        }
        val description = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
        when {
            description.isNullOrEmpty() -> {
                subtitle?.visibility = View.GONE
            }
            else -> {
                subtitle?.visibility = View.VISIBLE
                subtitle?.text = description
            }
        }
    }
}
