/*
 * Loads categories for a module and manager from the API, caches them in memory and serves them
 * filtered by a case-insensitive title substring. getItems calls fetch only while the cache is
 * empty, so later calls return the first loaded list even when other ids are passed. fetch
 * replaces the cache contents and throws CodeException when the response carries an error.
 */
package com.elberex.myteam.data.repository

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.CodeException
import com.elberex.myteam.data.model.CategoryItem
import com.elberex.myteam.services.MyTeamApiService

class CategoryFilterRepository(val api: MyTeamApiService) {

    private val items = mutableListOf<CategoryItem>()

    suspend fun fetch(moduleId: Int, managerId: Int) {
        // Sends an empty string and 1 as the last two arguments; only a BaseElberexBean result is
        // processed, and any other result leaves the cache unchanged.
        when (val responseBean = api.getCategories(
            moduleId,
            managerId,
            "",
            1
        )) {
            is BaseElberexBean -> {
                responseBean.error?.let { throw CodeException(it.code, it.message) }

                items.clear()
                // Categories with a null id are skipped; a missing name becomes an empty string
                // and a missing order becomes 0.
                responseBean.success?.categories?.forEach { categories ->

                    val idCategory = categories.id
                    if (idCategory != null) {
                        items.add(
                            CategoryItem(
                                idCategory,
                                categories.name.orEmpty(),
                                categories.order ?: 0
                            )
                        )
                    }
                }
            }
        }
    }

    @Suppress("LocalVariableName")
    suspend fun getItems(moduleId: Int, managerId: Int, query: String = ""): List<CategoryItem> {
        // If the API returned no usable categories, the cache stays empty and the next call
        // fetches again.
        if (items.isEmpty()) fetch(moduleId, managerId)

        if (query.isEmpty()) return items
        val _query = query.lowercase()
        // Both sides are lowercased, so query "Sal" matches the title "Sales Team".
        return items.filter { item -> item.title.lowercase().contains(_query) }
    }


}
