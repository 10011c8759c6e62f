/*
 * Shows a date row's timestamp as a capitalized relative date with day, formatted by the
 * ElberexTimeHandler taken from the application's assembly.
 */
package com.elberex.results.screens.kpi.details.adapter.holders

import android.view.View
import android.widget.TextView

import com.elberex.core.app.BaseApp
import com.elberex.core.capitalize
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.results.R

class KpiDetailsDateHolder(view: View) : ComponentHolder(view) {
    private val kpiDetailsDate: TextView by lazy { itemView.findViewById(R.id.kpi_details_date) }
    /**
     * Looked up once, when the holder is created, and reused for every bind.
     */
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    override fun refreshState(actualData: ComponentData?) {
        // Without a timestamp the text is cleared, so a recycled view does not keep its previous date.
        val timeMs = (actualData?.data?.get(TimestampComponent::class.java) as? TimestampComponent)?.timeMs ?: run {
            kpiDetailsDate.text = ""
            return
        }
        // capitalize runs after formatting, so the label starts upper-case whatever casing the
        // handler returns.
        kpiDetailsDate.text = timeHandler.getRelativeDateWithDay(itemView.context, timeMs).capitalize()
    }
}
