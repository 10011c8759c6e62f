/*
 * Fetches the KPI list and returns its last-update value paired with the mapped components;
 * customTitle reads the all-actions title from settings, else an empty string.
 */
package com.elberex.results.screens.kpi.details

import com.elberex.core.data.ComponentData
import com.elberex.results.screens.kpi.category.KpiCategoriesInteractor
import javax.inject.Inject

class KpiDetailsPagerInteractor @Inject constructor() : KpiCategoriesInteractor() {

    suspend fun getKpiList(): Pair<Long, List<ComponentData>> {
        val response = kpiApiService.kpiList().success
        return Pair(
            response.lastUpdate,
            mapKpiList(response!!)
        )
    }

    val customTitle: String get() = kpiSettings?.allActionsTitle ?: ""
}
