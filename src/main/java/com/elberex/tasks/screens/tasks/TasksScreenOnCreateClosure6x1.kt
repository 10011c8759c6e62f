/*
 * Rebuilds the category filter from each emitted category list and tells the screen whether
 * filtering is available.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.providers.filter.data.CategoryFilter
import com.elberex.tasks.data.models.CategoryModel

import kotlinx.coroutines.flow.FlowCollector

internal class TasksScreenOnCreateClosure6x1(private val screen: TasksScreen): FlowCollector<List<CategoryModel>>{
    override suspend fun emit(categories: List<CategoryModel>) {
        // Clearing first leaves exactly one CategoryFilter after each emission.
        screen.filterController.filters.clear()
        screen.filterController.addFilter(CategoryFilter(
                screen.context,
                categories.associateTo(mutableMapOf()) {
                    it.id to it.name
                }
        ))
        // Three categories pass true; a single category or an empty list passes false.
        screen.invalidateFilterState(categories.size > 1)
    }
}
