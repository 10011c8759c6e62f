/*
 * Binds one ComponentData item to a radio button row. Unlike the checkbox holder, the change
 * listener never edits the data itself; it only reports a user check on an item not yet marked
 * with IsCheckedComponent. refreshState writes the title, checked and enabled state from the data.
 */
package com.elberex.tasks.screens.common

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.elberex.commonresources.views.ElberexRadioButton
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsDisabledComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.tasks.R

/**
 * View holder for radiobuttons.
 * Binds ComponentData with ElberexRadioButton
 * @property listener listen any changes (checked/unchecked) of radiobuttons
 */
class RadiobuttonViewHolder (view: View,
                             val listener: (actualData: ComponentData) -> Unit
) : ComponentHolder(view){
    private val radiobutton = itemView.findViewById<ElberexRadioButton>(R.id.radiobutton)

    init {
        radiobutton.setOnCheckedChangeListener { _, isChecked ->
            if ((actualData.data[IsCheckedComponent::class.java] as? IsCheckedComponent) == null && isChecked) {
                // Unchecking reports nothing and leaves the data unchanged, so marking the item as
                // checked is up to the callback.
                listener(actualData)
            }

            (itemView.context as? AppCompatActivity)?.currentFocus?.clearFocus() // Remove focus from the currently focused view
        }
    }

    override fun refreshState(actualData: ComponentData) {
        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title.let { title -> radiobutton.setText(title) }
        // setChecked runs only when the view differs from the data, so a state that already
        // matches raises no change event.
        if(radiobutton.isChecked() != ((actualData.data[IsCheckedComponent::class.java] as? IsCheckedComponent) != null)) {
            radiobutton.setChecked((actualData.data[IsCheckedComponent::class.java] as? IsCheckedComponent) != null)
        }
        // Enabled unless the data holds an IsDisabledComponent.
        radiobutton.isEnabled = (actualData.data[IsDisabledComponent::class.java] !is IsDisabledComponent)
    }
}
