package com.elberex.core.view.adapters.materials

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.ellipsize
import com.elberex.core.toMarkDown

class MaterialGroupComponentHolder(
    view: View,
    clickListener: OnComponentClickListener
) : ComponentHolder(view) {

    private val title: TextView = view.findViewById(R.id.title)
    private val description: TextView = view.findViewById(R.id.description)
    /**
     * The more button may be absent from the layout, so every use goes through a safe call.
     */
    private val moreBtn: TextView? = view.findViewById(R.id.more)

    init {
        moreBtn?.setOnClickListener {
            // Reads actualData at click time, so the click reports whatever data was last bound
            // rather than the data seen at construction.
            clickListener.onComponentClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        var isValidAll = false
        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.let { titleComponent ->
            isValidAll = true
            title.visibility = View.VISIBLE
            title.text = titleComponent.title
            // INVISIBLE keeps the description's space while its markdown is applied, so the row
            // height doesn't jump when it later becomes visible.
            description?.visibility = View.INVISIBLE
            (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)
                ?.let { descriptionComponent ->
                    if (descriptionComponent.description.isNotBlank()) {
                        val hasImage =
                            description?.let { description.toMarkDown(descriptionComponent.description) }
                                ?: false
                        // Ellipsizing can only be measured after layout, so the check is posted;
                        // the more button appears only when text is cut off or contains an image.
                        description?.post {
                            if (description.ellipsize() || hasImage) {
                                moreBtn?.visibility = View.VISIBLE
                            }
                            description.visibility = View.VISIBLE
                        }
                    }
                }
        }
        // Without a title the whole header collapses, even if a description is present.
        if (!isValidAll) {
            title.visibility = View.GONE
            description?.visibility = View.GONE
            moreBtn?.visibility = View.GONE
        }
    }

    companion object {
        const val TYPE_GROUP = "group"
    }
}
