/*
 * Shows a continue-learning widget as a card with an image, the widget's name as title and the
 * content's name as description, and forwards taps to the presenter. Both refreshState and the
 * click listener cast the widget's data to ContinueData; the listener does so at tap time on
 * whatever widget the holder then holds.
 */
package com.elberex.core.screens.profile.progress

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.view.results_widget.ContinueData
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ScreenViewHolder

class ContinueHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) : ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    private val image by lazy { itemView.findViewById<ElberexImageComponentView>(R.id.image) }
    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val description by lazy { itemView.findViewById<TextView>(R.id.description) }

    init {
        // The presenter must implement WidgetClick or the cast throws on tap; the call passes the
        // type key "continue_learning", the content id and the full data.
        itemView.setOnClickListener {
            (presenter as WidgetClick).onWidgetClick("continue_learning", (actualData.data as ContinueData).id, actualData.data as ContinueData)
        }
    }

    override fun refreshState(actualData: Widget) {
        val data = actualData.data as ContinueData
        // The wide image is used only when it is non-null and hasAnySize returns true; otherwise
        // the plain image is shown.
        val image = if (data.imageWide?.hasAnySize() == true) {
            data.imageWide
        } else {
            data.image
        }
        // The stub placeholder is set on every bind, before setImage, so each new image gets it.
        this.image.setPlaceholder(ContextCompat.getDrawable(itemView.context, R.drawable.ic_stub_material_component))
        this.image.setImage(image)
        title.text = actualData.name
        description.text = data.name
    }
}
