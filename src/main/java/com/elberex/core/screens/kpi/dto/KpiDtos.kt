package com.elberex.core.screens.kpi.dto

import com.elberex.core.data.api.PageBean
import com.elberex.core.data.common.KpiSettings
import com.elberex.core.view.results_widget.WidgetData

/**
 * One KPI of the user: its total and latest amount with their units; isRating is 1 when it counts
 * toward the rating.
 */
class KpiDto(
    val id: Int,
    val name: String,
    val order: Int,
    val isRating: Int,
    val unit: String,
    val totalAmount: Float,
    val totalAmountUnit: String?,
    val lastAmount: Float,
    val lastAmountUnit: String,
    val lastUpdate: Long,
    val ratingConditions: String?,
)

/** The summary line of the KPIs and when the last transaction came. */
class KpiInfo(val infoString: String, val kpis: List<KpiDto>, val lastTransactionDate: Long)

/** The user's KPIs (GET kpi). */
class KpiList(
    val totalAmount: Float,
    val totalRatingAmount: Int,
    val startDate: Long,
    val lastUpdate: Long,
    val kpi: List<KpiDto>,
    val info: KpiInfo,
)

/** One change of a KPI, with the name and unit of its KPI. */
class KpiTransactionDto(
    val id: Int,
    val date: Long,
    val amount: Float,
    val comment: String?,
    val kpiName: String,
    val unit: String?,
)

/** A page of the changes of a KPI, or of all KPIs (GET kpi/transactions). */
class KpiTransactionsList(
    val totalAmount: Float,
    val totalRatingAmount: Int,
    val transactions: List<KpiTransactionDto>,
    val info: KpiInfo,
    val meta: PageBean,
)

/** The KPI widget of the dashboard; the company's KPI settings are set after it is read. */
class KpiInformation(val infoString: String, val kpis: List<KpiDto>) : WidgetData {

    var kpiSettings: KpiSettings? = null
        @JvmName("assignKpiSettings") set

    // Callers set it both as a property and through the setter.
    fun setKpiSettings(settings: KpiSettings?) {
        kpiSettings = settings
    }
}

/** The KPI totals carried in the profile. */
class KpiInfoDto(val totalAmount: Float, val totalRatingAmount: Int) : WidgetData
