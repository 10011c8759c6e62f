/*
 * Shows the dashboard message for an offline widget, choosing the text from its reason code. Data
 * that is not an OfflineWidget, or a reason other than 0 or 1, leaves the title untouched, so a
 * recycled view keeps its earlier text.
 */
package com.elberex.core.screens.profile.progress

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.string
import com.elberex.core.view.results_widget.OfflineWidget
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ScreenViewHolder

class OfflineHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) : ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }

    override fun refreshState(actualData: Widget) {
        if (actualData is OfflineWidget) {
            // 0: no internet connection, 1: no widgets available
            when (actualData.reason) {
                0 -> {
                    title.text = string(R.string.dashboard_no_internet_error_text)
                }
                1 -> {
                    title.text = string(R.string.dashboard_no_widgets_error_text)
                }
            }
        }
    }
}
