/*
 * Shows the last-active text of a widget in its title view. It binds the widget's data as
 * LastActiveData, so it relies on the widget carrying that payload.
 */
package com.elberex.core.screens.profile.dataMyTeam

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.LastActiveData
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ScreenViewHolder

class LastActivityHolder(view: View, presenter: BaseProfileMainPresenter<*,*,*,*,*>)
    : ScreenViewHolder<Widget, BaseProfileMainPresenter<*,*,*,*,*>>(view, presenter) {
    private val widgetTitle: TextView by lazy {
        itemView.findViewById<TextView>(R.id.widget_title)
    }

    /**
     * The title shows the lastActive field as given, with no formatting.
     */
    override fun refreshState(actualData: Widget?) {
        val data = actualData?.data as LastActiveData
        widgetTitle.text = data.lastActive
    }
}
