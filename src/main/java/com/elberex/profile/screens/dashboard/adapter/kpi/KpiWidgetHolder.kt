/*
 * Renders the KPI summary card on the dashboard and sends taps on its title or body to the
 * listener under the "kpi" key. Views are looked up lazily, and the image container is hidden once
 * at construction. When bound to KpiInformation, onBind builds a comma-separated list of KPI names
 * in the order they appear in the info string. It then shows either the info string as a one-line
 * title with the names beneath, or the names alone in a two-line title, depending on
 * showBalanceTitle.
 */
package com.elberex.profile.screens.dashboard.adapter.kpi

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.elberex.core.R
import com.elberex.core.screens.kpi.dto.KpiInformation
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

class KpiWidgetHolder(view: View,
                      val listener: DashboardAdapter.WidgetClickListener)
    : CommonWidgetHolder<WidgetData>(view) {

    private val imageContainer by lazy {
        itemView.findViewById<RelativeLayout>(R.id.image_container)
    }

    private val widgetTitle by lazy {
        itemView.findViewById<TextView>(R.id.widget_title)
    }

    private val widget by lazy {
        itemView.findViewById<View>(R.id.widget)
    }

    private val description by lazy {
        itemView.findViewById<TextView>(R.id.description)
    }

    private val title by lazy {
        itemView.findViewById<TextView>(R.id.title)
    }

    init {
        imageContainer.visibility = View.GONE
        widgetTitle.setOnClickListener {
            listener.onWidgetClick("kpi")
        }
        widget.setOnClickListener {
            listener.onWidgetClick("kpi")
        }
    }

    override fun onBind(actualData: WidgetData) {
        super.onBind(actualData)
        widgetTitle.text = itemView.context.getString(R.string.myresults_kpi_subsection_title)
        if (actualData is KpiInformation) {
            val kpiNames = StringBuilder()

            // Splits on a comma followed by a space, so "5 kg, 3 h" yields two segments.
            val info = actualData.infoString.split(", ")

            // KPIs are listed in the order their unit and amount appear in the info string
            actualData.kpis
                .sortedBy { unit ->
                    info.indexOfFirst {
                        // A KPI that matches no segment gets index -1 and sorts first. totalAmount
                        // is truncated by toInt, so 2.9 is matched as "2".
                        it.contains(unit.unit) && it.contains(unit.totalAmount.toInt().toString()) } }
                .forEachIndexed { index, kpi ->

                    kpiNames.append(kpi.name)
                    // No separator follows the last name, because the sorted list has the same
                    // size as kpis.
                    if (index != actualData.kpis.size - 1) {
                        kpiNames.append(", ")
                    }
                }
            // A null kpiSettings or a null flag counts as false.
            if (actualData.kpiSettings?.showBalanceTitle == true) {
                description.visibility = View.VISIBLE
                title.maxLines = 1
                title.text = actualData.infoString
                description.text = kpiNames.toString()
            } else{
                description.visibility = View.GONE
                title.maxLines = 2
                title.text = kpiNames.toString()
            }
        }
    }
}
