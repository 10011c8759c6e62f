/*
 * Loads every category page from the tasks API, keeps the latest result in an in-memory list, and
 * turns categories into component data. A call to get takes the mutex and runs fetch, which clears
 * the list, pulls all pages through a paginated request executor, and refills the list. Mapping to
 * component data works on one category at a time and does not touch the cached list.
 */
package com.elberex.tasks.services

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.tasks.data.api.response.CategoryDto
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Singleton
class CategoriesRepository @Inject constructor(
    val apiService: TasksApiService,
    val networkStateProvider: NetworkStateProvider
) {

    private val cachedItems = mutableListOf<CategoryDto>()
    private val lock = Mutex()

    /**
     * The list is cleared before the request, so if getCategories throws, the list is left empty.
     */
    suspend fun fetch(): List<CategoryDto> {
        cachedItems.clear()

        val items = getCategories()
        cachedItems.addAll(items)
        return items
    }

    suspend fun get(): List<CategoryDto> {
        // Serializes refreshes so two concurrent get calls cannot interleave clear and addAll.
        // Returns the fetched list, not the shared cache, which a refresh's fetch may clear
        // while the caller reads it.
        return lock.withLock { fetch() }
    }

    private suspend fun getCategories(): List<CategoryDto> {
        return object : PaginationRequestExecutor<CategoryDto>() {
            /**
             * Returns null when the response carries no success body; otherwise it stores that
             * page's pagination metadata on the executor and returns its categories.
             */
            override suspend fun executeRequest(page: Int): List<CategoryDto>? {
                return apiService.getCategories(page).success?.let {
                    setPagination(it.meta.pagination)
                    return@let it.categories
                }
            }
        }.run()
    }

    /**
     * A null name becomes an empty title, a null order becomes 0, and every mapped category is
     * tagged as a group.
     */
    fun mapCategoryToComponentData(it: CategoryDto): ComponentData {
        return ComponentData {
            this += IdComponent(it.id)
            this += TitleComponent(it.name.orEmpty())
            this += OrderComponent(it.order ?: 0)
            this += IsGroupComponent
        }
    }
}
