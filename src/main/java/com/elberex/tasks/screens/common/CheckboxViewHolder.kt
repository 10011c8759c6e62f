/*
 * Binds one ComponentData item to a checkbox row and writes the user's toggles back into that same
 * item. refreshState pushes the title, checked and enabled state into the view, and the change
 * listener adds or removes IsCheckedComponent. The listener acts only when the data disagrees with
 * the view, so when refreshState sets isChecked to match the data, no callback is raised. After
 * every change event, focus is cleared in the hosting activity when the context is an
 * AppCompatActivity.
 */
package com.elberex.tasks.screens.common

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.elberex.commonresources.views.ElberexCheckBox
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsDisabledComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.tasks.R

/**
 * View holder for checkboxes.
 * Binds ComponentData with ElberexCheckBox
 * @property listener listen any changes (checked/unchecked) of checkboxes
 */
class CheckboxViewHolder(view: View,
                         val listener: (actualData: ComponentData) -> Unit
) : ComponentHolder(view){
    /**
     * Looked up by R.id.checkbox, so the view passed in must contain a checkbox with that id.
     */
    private val checkbox = itemView.findViewById<ElberexCheckBox>(R.id.checkbox)


    init {
        checkbox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Select item if item isn't selected
                if ((actualData.data[IsCheckedComponent::class.java] as? IsCheckedComponent) == null){
                    // The data is changed before the callback runs, so the listener already sees
                    // the new checked state.
                    actualData += IsCheckedComponent
                    listener(actualData)
                }
            } else if (!isChecked) {
                // Unselect item if item is selected
                if ((actualData.data[IsCheckedComponent::class.java] as? IsCheckedComponent) != null){
                    actualData -= IsCheckedComponent
                    listener(actualData)
                }
            }

            (itemView.context as? AppCompatActivity)?.currentFocus?.clearFocus() // Remove focus from the currently focused view
        }
    }


    override fun refreshState(actualData: ComponentData) {
        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title.let { title -> checkbox.setText(title.orEmpty())  }
        checkbox.isChecked = (actualData.data[IsCheckedComponent::class.java] as? IsCheckedComponent) != null
        // The box stays enabled unless the data holds an IsDisabledComponent, so a missing entry
        // means enabled.
        checkbox.isEnabled = (actualData.data[IsDisabledComponent::class.java] !is IsDisabledComponent)
    }
}
