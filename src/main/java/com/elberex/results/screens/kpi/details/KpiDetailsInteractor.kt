/*
 * Loads one page of KPI transactions from the API and turns it into component rows for display.
 * getTransactions fetches the page and adds a header row only on page 1. It then appends one date
 * row per day, each nesting that day's transactions as a list. Header and transaction rows depend
 * on KpiSettings, read lazily from the "kpi" module configuration, which switches the balance
 * title and per-transaction dates on or off. The page meta is returned with the rows so a caller
 * can request further pages.
 */
package com.elberex.results.screens.kpi.details

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.CountFloatComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.PageBean
import com.elberex.core.data.common.KpiSettings
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.screens.kpi.KpiApiService
import com.elberex.core.screens.kpi.dto.KpiTransactionDto
import com.elberex.core.screens.kpi.dto.KpiTransactionsList
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.results.ResultsStringProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class KpiDetailsInteractor @Inject constructor(
    val timeHandler: ElberexTimeHandler,
    val kpiApiService: KpiApiService,
    val networkStateProvider: NetworkStateProvider
) : Interactor() {

    /**
     * Computed once per instance: the module's default settings are written to JSON and parsed
     * back as KpiSettings, converting the generic configuration object. It stays null if the kpi
     * module or its defaults are absent, which leaves out every row driven by a setting.
     */
    internal val kpiSettings: KpiSettings? by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
            .getSupportModuleConfiguration("kpi")
            ?.defaultSettings
            ?.let {
                val parser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
                parser.gson.fromJson(parser.gson.toJson(it), KpiSettings::class.java)
            }
    }

    internal val resultsStringProvider: ResultsStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ResultsStringProvider::class.java)
    }

    suspend fun getTransactions(
        id: Int?,
        page: Int,
        inRating: Boolean? = null
    ): Pair<PageBean, List<ComponentData>> {
        val response =
            kpiApiService.transactionsList(
                id,
                page
            ).success
        val componentsList = mutableListOf<ComponentData>()
        // The !! calls throw a NullPointerException if the response has no success body. Later
        // pages add only date rows, so the header is never repeated.
        if (page == 1) componentsList.add(mapHeader(response!!, inRating, id))
        componentsList.addAll(mapDateGroup(response!!))
        return Pair(response.meta, componentsList)
    }

    fun mapTransactions(data: List<KpiTransactionDto>): List<ComponentData> {
        // Rows are sorted newest first by their TimestampComponent. When showKpiDates is off, no
        // row has one and every key is null, so the stable sort keeps the incoming order, which
        // mapDateGroup already made newest first.
        return data.map { transaction ->
            ComponentData {
                +TypeStringComponent("kpi")
                +TitleComponent(transaction.kpiName)
                if (kpiSettings?.showKpiDates == true) {
                    +TimestampComponent(transaction.date)
                }
                transaction.comment?.let { comment ->
                    +CommentComponent(comment)
                }
                +CountFloatComponent(
                    transaction.amount,
                    transaction.unit,
                )
            }
        }.sortedByDescending { componentData ->
            (componentData.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs
        }
    }

    fun isOnline() = networkStateProvider.isConnected()

    // Transactions are grouped by their day, keyed in seconds
    private fun mapDateGroup(data: KpiTransactionsList): List<ComponentData> {
        // Dividing the day start by 1000 groups transactions by day, keyed in seconds, e.g.
        // 86400000 ms becomes 86400. Each group is a date row holding its transactions, newest
        // first.
        return data.transactions.groupBy { timeHandler.getDay(it.date) / 1000 }
            .map { entry ->
                ComponentData {
                    +TimestampComponent(entry.key * 1000)
                    +ListComponent(mapTransactions(
                        entry.value.sortedWith(KpiDetailsInteractorMapDateGroupInvokeInlinedSortedByDescendingClosure1x1x1())
                    ))
                }
            }
    }

    private fun mapHeader(
        data: KpiTransactionsList,
        inRating: Boolean? = null,
        id: Int?
    ): ComponentData {
        // Components appear in the order they are added: the optional rating-conditions
        // description, the optional balance title and amount, then the header type, points count,
        // last transaction date and the in-rating marker.
        return ComponentData {
            id?.let {
                // The description appears only when id is non-null and a KPI with that id has
                // non-empty rating conditions; for example, id 5 with no KPI 5 in info adds
                // nothing.
                data.info.kpis.firstOrNull { it.id == id }
                    ?.ratingConditions
                    ?.let { ratingConditions ->
                        if (ratingConditions.isNotEmpty()) this += DescriptionComponent(ratingConditions)
                    }
            }
            kpiSettings?.let {
                if (it.showBalanceTitle) {
                    +TitleComponent(it.balanceTitle)
                    +CountFloatComponent(
                        data.totalAmount,
                        data.info.infoString
                    )
                }
            }
            +TypeStringComponent("header")
            +CountComponent(
                data.totalRatingAmount.toLong(),
                resultsStringProvider.getPointsText(data.totalRatingAmount)
            )
            +TimestampComponent(data.info.lastTransactionDate)
            // Only an explicit true adds the marker; null and false both leave it out.
            if (inRating == true) {
                +InRatingComponent
            }
        }
    }

    companion object {
        const val header = 0
        const val date = 1
        const val action = 2
    }
}
