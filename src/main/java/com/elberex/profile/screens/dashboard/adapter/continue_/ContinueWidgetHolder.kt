/*
 * Binds a continue-learning dashboard card that shows an image, a fixed title and the item name,
 * and reports clicks with the bound item. Views are looked up lazily on first access. The click
 * handler reads actualData when the click happens, not when init runs.
 */
package com.elberex.profile.screens.dashboard.adapter.continue_

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.view.results_widget.ContinueData
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

class ContinueWidgetHolder(
    view: View,
    listener: DashboardAdapter.WidgetClickListener
) : CommonWidgetHolder<WidgetData>(
    view
) {
    private val image: ElberexImageComponentView by lazy { itemView.findViewById<ElberexImageComponentView>(R.id.image) }
    private val title: TextView by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val description: TextView by lazy { itemView.findViewById<TextView>(R.id.description) }

    init {
        itemView.setOnClickListener {
            // With a safe cast, data that is not ContinueData gives the listener null for both the
            // id and the data.
            with(actualData as? ContinueData) {
                listener.onWidgetClick("continue_learning", this?.id, this)
            }
        }
    }

    override fun onBind(actualData: WidgetData) {
        super.onBind(actualData)
        // An unchecked cast, so binding any other WidgetData type throws ClassCastException.
        val data = actualData as ContinueData
        // The wide image is used only when it is non-null and hasAnySize returns true; otherwise
        // the regular image is used.
        val imageResource = if((data.imageWide?.hasAnySize() == true)) data.imageWide
        else data.image
        image.setPlaceholder(
            ContextCompat.getDrawable(
                itemView.context,
                R.drawable.ic_stub_material_component
            )
        )
        image.setImage(imageResource)
        // The title comes from a string resource, not from the data.
        title.text = itemView.context.getString(R.string.common_continue_learning_default_dashboard_title)
        description.text = data.name
    }
}
