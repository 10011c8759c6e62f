/*
 * Shows a title, a description tinted with its own colour, and a date, each taken from
 * ComponentData entries keyed by component class.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleDescriptionComponent

class TitleDescriptionComponentView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val title: TextView by lazy { findViewById<TextView>(R.id.title) }
    private val description: TextView by lazy { findViewById<TextView>(R.id.description) }
    private val date: TextView by lazy { findViewById<TextView>(R.id.date) }

    init {
        init()
    }

    private fun init() {
        // The layout is inflated without a parent and then added as a child, so the lazy lookups
        // find its views inside this FrameLayout.
        addView(inflate(context, R.layout.title_description_component_layout, null))
    }

    /**
     * Each component is optional. When one is missing, its views keep whatever text and visibility
     * an earlier call gave them.
     */
    fun setComponent(component: ComponentData) {
        (component.data[TitleDescriptionComponent::class.java] as? TitleDescriptionComponent)?.let {
            title.text = it.title
            description.text = it.description
            // descriptionColor is treated as a colour resource id and resolved against this view's
            // context.
            description.setTextColor(ContextCompat.getColor(context, it.descriptionColor))
            // An empty description is hidden instead of leaving a blank line.
            description.visibility = if (it.description.isEmpty()) View.GONE else View.VISIBLE
        }
        (component.data[StringDateComponent::class.java] as? StringDateComponent)?.let {
            date.text = it.date
            date.visibility = if (it.date.isEmpty()) View.GONE else View.VISIBLE
        }
    }
}
