/*
 * Wraps a flow of result pages so that collecting it collects the source through a
 * CategoryMappingCollector, built from the downstream collector and the category map.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.paging.PagedSource
import com.elberex.tasks.data.models.CategoryModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CategoryMappedFlow(
    private val source: Flow<PagedSource.ResultPage<Int, Any>>,
    private val categoryById: Map<Int, CategoryModel>,
) : Flow<PagedSource.ResultPage<Int, Any>> {

    override suspend fun collect(collector: FlowCollector<PagedSource.ResultPage<Int, Any>>) {
        source.collect(
            CategoryMappingCollector(collector, categoryById),
        )
    }
}
