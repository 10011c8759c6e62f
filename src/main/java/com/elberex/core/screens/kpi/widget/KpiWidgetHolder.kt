/*
 * Shows the KPI widget on the profile screen, titled with the widget name or a default string. For
 * KpiInformation data the KPI names are joined in the order of the info string, and settings
 * choose between the info string on one line with the names below it, or the names alone on up to
 * two lines. Taps on the title or body both report a "kpi" widget click to the presenter.
 */
package com.elberex.core.screens.kpi.widget

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.screens.kpi.dto.KpiInformation
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ScreenViewHolder

class KpiWidgetHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) : ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    private val imageContainer: RelativeLayout by lazy { itemView.findViewById(R.id.image_container) }
    private val widgetTitle: TextView by lazy { itemView.findViewById(R.id.widget_title) }
    private val widget: View by lazy { itemView.findViewById(R.id.widget) }
    private val description: TextView by lazy { itemView.findViewById(R.id.description) }
    private val title: TextView by lazy { itemView.findViewById(R.id.title) }

    init {
        // The image area is hidden once at creation, and refreshState never shows it.
        imageContainer.visibility = View.GONE
        widgetTitle.setOnClickListener {
            presenter.onWidgetClick("kpi", null, null)
        }
        widget.setOnClickListener {
            presenter.onWidgetClick("kpi", null, null)
        }
    }

    override fun refreshState(actualData: Widget) {
        this.widgetTitle.text = when {
            actualData.name.isEmpty() -> itemView.context.getString(R.string.myresults_kpi_subsection_title)
            else -> actualData.name
        }

        // Data of any other type leaves the title and description unchanged.
        when (val data = actualData.data) {
            is KpiInformation -> {
                val stringBuilder = StringBuilder()
                // In the sort below, an entry matches a KPI when it contains both the unit and the
                // total truncated to a whole number, so 12.7 matches text holding "12". A KPI with
                // no matching entry gets indexOf(null), which is -1, and moves to the front.
                val infoStringCollection = data.infoString.split(", ")

                // Order the KPIs as they appear in the info string, matched by unit and whole amount
                data.kpis
                    .sortedBy { infoStringCollection.indexOf(infoStringCollection.firstOrNull { info -> info.contains(it.unit) && info.contains(it.totalAmount.toInt().toString()) }) }
                    .forEachIndexed { index, kpi ->
                        stringBuilder.append("${kpi.name}${if (index != data.kpis.size - 1) ", " else ""}")
                    }

                // A null kpiSettings or showBalanceTitle counts as false.
                if (data.kpiSettings?.showBalanceTitle == true) {
                    description.visibility = View.VISIBLE
                    title.maxLines = 1
                    title.text = data.infoString
                    description.text = stringBuilder.toString()
                } else {
                    description.visibility = View.GONE
                    title.maxLines = 2
                    title.text = stringBuilder.toString()
                }

            }
        }
    }
}
