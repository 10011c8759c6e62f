/*
 * Describes the KPI module: a placeholder drawable as its icon and the localized KPI subsection
 * title as its default title.
 */
package com.elberex.results.support_services

import android.content.Context
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.results.R

class KpiModuleDescription(id: Int): ElberexModuleDescription(id) {

    override fun getDrawable(): Int {
        return R.drawable.ic_icon_placeholder
    }

    override fun getDefaultTitle(context: Context): String {
        return context.getString(R.string.myresults_kpi_subsection_title)
    }
}
