/*
 * Fetches discovers through the API service and maps each category into a ComponentData whose
 * ListComponent holds that category's mapped discovers. While mapping, it also collects every
 * discover into one flat list. When at least one category exists, it prepends a synthetic category
 * with id -1 that holds the whole collected list.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.discover.DiscoverStringProvider
import com.elberex.discover.data.dto.get.DiscoverCategoryDTO
import com.elberex.discover.services.DiscoverRetrofitService
import com.elberex.screens.types.base.interactor.Interactor

class DiscoverPagerInteractor : Interactor() {

    private val apiService: DiscoverRetrofitService by lazy {
        BaseApp.getApplication().assembly.getInstance(DiscoverRetrofitService::class.java)
    }
    private val discoverDtoMapper = DiscoverDtoMapper()
    private val categoryDtoMapper = DiscoverCategoryDtoMapper()
    private val stringProvider: DiscoverStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(
            DiscoverStringProvider::class.java
        )
    }

    /**
     * An absent success payload or an empty category list returns an empty list with no synthetic
     * entry.
     */
    suspend fun getDiscovers(): List<ComponentData> {
        val baseBean = apiService.getDiscovers()

        // Filled as a side effect inside the category map, so its order is category order, then
        // discover order within each category.
        val result = mutableListOf<ComponentData>()
        val categories = baseBean.success
            ?.categories
            ?.map {
                // Inside apply, + adds components to the category's ComponentData. A category with
                // null discovers gets no ListComponent and adds nothing to result.
                categoryDtoMapper.map(it).apply {
                    it.discovers
                        ?.map { discover -> discoverDtoMapper.map(discover) }
                        ?.also { discovers ->
                            result.addAll(discovers)
                            +ListComponent(discovers)
                        }
                }
            }
            ?: listOf()
        // A non-empty list whose categories have no discovers still passes this check, so the
        // synthetic category then holds an empty list.
        if (categories.isEmpty()) {
            return categories
        }
        // Synthetic "all" category holding every discover, placed first
        return listOf(
            categoryDtoMapper.map(
                DiscoverCategoryDTO(
                    -1,
                    stringProvider.getCategoryAllString(),
                    -1,
                    0L,
                    null
                )
            ).apply {
                +ListComponent(result)
            }
        ) + categories
    }

}
