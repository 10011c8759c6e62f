/*
 * Binds one login-option row from a ComponentData: it sets the title when one is present, shows or
 * hides the description, and marks the row selected when the data holds IsSelectedComponent. A
 * click on the row passes the holder's actualData, read at click time, to the listener.
 */
package com.elberex.authorization.screens.login.multiple_login

import android.view.View
import android.widget.TextView

import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.visible

class TypeAuthViewHolder(
    itemView: View,
    val listener: OnComponentClickListener) : ComponentHolder(itemView) {
    init {
        itemView.setOnClickListener {
            listener.onComponentClick(actualData)
        }
    }

    /**
     * Lazy, so each view is looked up only once, on first use.
     */
    private val title by lazy {
        itemView.findViewById<TextView>(R.id.titleTextView)
    }
    private val description by lazy {
        itemView.findViewById<TextView>(R.id.descriptionTextView)
    }

    override fun refreshState(actualData: ComponentData) {
        // If the component or its title is null, the text from an earlier bind stays in place.
        actualData.getComponent<TitleComponent>()?.let { component ->
            component.title?.let { title.text = it }
        }
        val descriptionComponent: DescriptionComponent? = actualData.getComponent()
        val descriptionText = descriptionComponent?.description
        // visible() is called as well as text, because a reused row may have been hidden by a bind
        // that had no description.
        if (descriptionText != null) {
            description.text = descriptionText
            description.visible()
        } else {
            description.gone()
        }
        // Selection depends only on whether the component is present, not on any value it holds.
        itemView.isSelected = IsSelectedComponent in actualData
    }
}
