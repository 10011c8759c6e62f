/*
 * Exposes two of the SearchApi endpoints, module-filtered search and grouped search, through a
 * singleton. The base URL, OkHttp client and event bus it is injected with all go to
 * RetrofitInteractorService. Each method passes its arguments unchanged to the SearchApi instance
 * from getRetrofitService and returns that call's result.
 */
package com.elberex.core.services.search.api

import com.elberex.common_api.data.network.ResponseDto
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.services.search.data.SearchGroupResponseDto
import com.elberex.core.services.search.data.SearchResponseDto
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient

@Singleton
class SearchApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    eventBus: AppEventBus,
    okHttpClient: OkHttpClient
) : RetrofitInteractorService<SearchApi>(baseUrl, okHttpClient, eventBus) {
    /**
     * Callers that want the first page can leave out page, because it defaults to 1.
     */
    suspend fun getMaterialsByQuery(
        modulesIds: List<String>,
        types: List<String>,
        searchQuery: String,
        page: Int = 1
    ): ResponseDto<SearchResponseDto> {
        return getRetrofitService().getMaterialsByQuery(
            modulesIds,
            types,
            searchQuery,
            page
        )
    }

    /**
     * Sends only the query text, with no module, type or page filter.
     */
    suspend fun getGroupedMaterialsByQuery(searchQuery: String): ResponseDto<SearchGroupResponseDto> {
        return getRetrofitService().getGroupedMaterialsByQuery(
            searchQuery
        )
    }

    override fun getServiceClass(): Class<SearchApi> {
        return SearchApi::class.java
    }
}
