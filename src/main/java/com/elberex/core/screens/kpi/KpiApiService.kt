/*
 * Exposes the KPI endpoints as suspend calls: getServiceClass tells the RetrofitInteractorService
 * base which Retrofit interface to build from the injected base URL and OkHttp client, and each
 * method hands its arguments straight to retrofitService and returns the wrapped response
 * unchanged.
 */
package com.elberex.core.screens.kpi

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.screens.kpi.dto.KpiList
import com.elberex.core.screens.kpi.dto.KpiTransactionsList
import com.elberex.core.services.network.RetrofitInteractorService
import javax.inject.Inject
import okhttp3.OkHttpClient

class KpiApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<IKpiRetrofitService>(baseUrl, okHttpClient, eventBus) {

    override fun getServiceClass(): Class<IKpiRetrofitService> {
        return IKpiRetrofitService::class.java
    }

    suspend fun kpiList(): BaseElberexBean<KpiList, Any> {
        return retrofitService.kpi()
    }

    /**
     * A null id is passed through as is, and page selects which page of transactions to fetch.
     */
    suspend fun transactionsList(id: Int?, page: Int): BaseElberexBean<KpiTransactionsList, Any> {
        return retrofitService.kpiTransactions(id, page)
    }
}
