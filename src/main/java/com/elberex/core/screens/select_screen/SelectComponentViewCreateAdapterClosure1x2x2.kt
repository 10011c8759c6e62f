/*
 * Fills one select-list row from its `ComponentData` each time the adapter binds it. It tells the
 * pagination the list bottom was reached when the last row binds. It shows a parent icon for
 * category rows and shows the description only when it is non-empty. It prefixes the title with
 * the category title and checks the radio button for selected items.
 */
package com.elberex.core.screens.select_screen

import android.widget.RadioButton
import android.widget.TextView
import android.view.View
import com.elberex.core.R
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder

internal class SelectComponentViewCreateAdapterClosure1x2x2(private val selectView: SelectComponentView) :
    (ComponentHolder, ComponentData) -> Unit {
    override fun invoke(holder: ComponentHolder, data: ComponentData) {
        val position = holder.absoluteAdapterPosition
        // Binding the last item requests the next page
        if (position == selectView.listAdapter.itemCount - 1) {
            // With 20 rows, binding position 19 meets this condition.
            selectView.scrollDownPagination.onScrollIsDown()
        }
        val parentIcon = holder.itemView.findViewById<View>(R.id.parent_icon)
        // The icon depends only on whether a `CategoryTitleComponent` is present.
        parentIcon.visibility =
            if ((holder.actualData as ComponentData).data[CategoryTitleComponent::class.java] is CategoryTitleComponent) {
                View.VISIBLE
            } else {
                View.GONE
            }

        val description = holder.itemView.findViewById<TextView>(R.id.description)
        // A missing description sets null, which the TextView shows as empty text, so the check
        // below hides it.
        description.text =
            ((holder.actualData as ComponentData).data[DescriptionComponent::class.java] as? DescriptionComponent)?.description

        description.visibility = if (description.text.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        val title = holder.itemView.findViewById<RadioButton>(R.id.title)

        // Category title "A" and title "B" give "AB" with no separator. A missing category title
        // adds nothing, and a missing title clears the text.
        title.text =
            ((holder.actualData as ComponentData).data[TitleComponent::class.java] as? TitleComponent)?.let {
                it.title?.let { itemTitle ->
                    "${((holder.actualData as ComponentData).data[CategoryTitleComponent::class.java] as? CategoryTitleComponent)?.title.orEmpty()}$itemTitle"
                }
            }

        // The checked state is set on every bind, so a recycled row never keeps the previous
        // item's check.
        holder.itemView.findViewById<RadioButton>(R.id.title).isChecked =
            (holder.actualData as ComponentData).data[IsSelectedComponent::class.java] is IsSelectedComponent
    }
}
