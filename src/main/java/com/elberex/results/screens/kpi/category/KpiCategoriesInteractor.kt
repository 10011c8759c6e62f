/*
 * Builds the KPI categories list by fetching the KPI list from the API service and turning it into
 * one header row followed by one row per KPI. getCategories drives this: it calls the service,
 * then mapHeader and mapKpiList, and pairs the result with the KPI list's last update time.
 * Services are looked up lazily from the app assembly on first use. The optional KPI module
 * settings decide which header parts and which per-KPI date lines appear, and when they are
 * missing those parts are left out.
 */
package com.elberex.results.screens.kpi.category

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.CountFloatComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.common.KpiSettings
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.screens.kpi.KpiApiService
import com.elberex.core.screens.kpi.dto.KpiList
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.toBoolean
import com.elberex.core.trimTrailingZero
import com.elberex.core.getFormattedString
import com.elberex.results.ResultsStringProvider
import com.elberex.screens.types.base.interactor.Interactor

open class KpiCategoriesInteractor : Interactor() {

    protected val kpiApiService: KpiApiService by lazy {
        BaseApp.getApplication().assembly.getInstance(KpiApiService::class.java)
    }

    private val networkStateProvider: NetworkStateProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    }

    internal val resultsStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ResultsStringProvider::class.java)
    }

    /**
     * Resolved once on first access. It is null when the kpi module configuration or its default
     * settings are absent, which turns off every settings-driven part below.
     */
    protected val kpiSettings: KpiSettings? by lazy {
        val module = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
                .getSupportModuleConfiguration("kpi")
        // The raw settings map is converted to KpiSettings through a JSON round trip
        val settings = module?.defaultSettings?.let {
            val parser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
            parser.gson.fromJson(parser.gson.toJson(it), KpiSettings::class.java)
        }
        return@lazy settings
    }

    /**
     * The returned list always starts with the header row, so KPI rows begin at index 1.
     */
    suspend fun getCategories(): Pair<Long, MutableList<ComponentData>> {
        val kpiList = kpiApiService.kpiList().success
        val endDate = kpiList.lastUpdate
        val result = mutableListOf<ComponentData>()
        result.add(mapHeader(kpiList))
        result.addAll(mapKpiList(kpiList))

        return endDate to result
    }

    fun mapHeader(data: KpiList): ComponentData {
        return ComponentData {
            // The button and points count are added only when settings exist, and the balance
            // title and amount also need showBalanceTitle.
            kpiSettings?.run {
                +ButtonComponent(allActionsTitle)
                if (showBalanceTitle) {
                    +TitleComponent(balanceTitle)
                    +CountFloatComponent(data.totalAmount, data.info.infoString)
                }
                +CountComponent(data.totalRatingAmount.toLong(), resultsStringProvider.getPointsText(data.totalRatingAmount))
            }
            // The two timestamps go into one ListComponent as separate entries, keeping the order
            // start date first, then last update.
            val startUpdate = ComponentData {
                +TimestampComponent(data.startDate)
            }
            val lastUpdate = ComponentData {
                +TimestampComponent(data.lastUpdate)
            }
            +ListComponent(mutableListOf(
                    startUpdate,
                    lastUpdate
            ))
            // Marks the header as in-rating when at least one KPI has isRating equal to 1.
            if (data.kpi.any { it.isRating == 1 }) {
                +InRatingComponent
            }
        }
    }

    /**
     * KPIs are sorted by ascending order before mapping, and each row is tagged "kpi" so the
     * adapter picks the KPI view type.
     */
    fun mapKpiList(data: KpiList): List<ComponentData> {
        return data.kpi
                .sortedBy { it.order }.map { kpi ->
                    return@map ComponentData {
                        +TypeStringComponent("kpi")
                        +IdComponent(kpi.id)
                        if (kpi.isRating.toBoolean()) {
                            +InRatingComponent
                        }
                        +TitleComponent(kpi.name)
                        +OrderComponent(kpi.order)
                        +CountFloatComponent(kpi.totalAmount, kpi.totalAmountUnit)
                        +InfoComponent(kpi.lastAmountUnit)
                        kpiSettings?.run {
                            // Date lines appear only when showKpiDates is exactly true, so null
                            // counts as off.
                            if (showKpiDates == true) {
                                // A lastUpdate of 0 means there is no value yet, so the row gets
                                // placeholder text instead of an amount and timestamp.
                                if (kpi.lastUpdate == 0L) {
                                    +DescriptionComponent(resultsStringProvider.getKpiNothingYetText())
                                } else {
                                    // A one-character unit is appended directly and a longer one
                                    // after a space: an amount formatted as 5 gives "5%" for unit
                                    // "%" but "5 pts" for unit "pts".
                                    val line = if (kpi.lastAmountUnit.length == 1) {
                                        kpi.lastAmount.getFormattedString().trimTrailingZero() + kpi.lastAmountUnit
                                    } else {
                                        kpi.lastAmount.getFormattedString().trimTrailingZero() + " " + kpi.lastAmountUnit
                                    }
                                    +DescriptionComponent(line)
                                    +TimestampComponent(kpi.lastUpdate)
                                }
                            }
                        }
                    }
                }
    }

    /**
     * Reads the current connection state from the network provider on each call.
     */
    fun isOnline(): Boolean = networkStateProvider.isConnected
}
