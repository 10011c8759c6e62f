package com.elberex.tasks.screens.tasks

import com.elberex.core.paging.PagedSource
import com.elberex.tasks.data.model.TaskModel
import com.elberex.tasks.data.models.CategoryModel
import com.elberex.tasks.screens.tasks.data.TaskListUIModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The repository's task pages with each task joined to its category (tasks of an unknown
 * category are left out).
 */
internal class GetPageFlowLambdaMap(
    private val source: Flow<PagedSource.ResultPage<Int, TaskModel>>,
    private val categoryById: Map<Int, CategoryModel>
) : Flow<PagedSource.ResultPage<Int, TaskListUIModel>> {

    override suspend fun collect(collector: FlowCollector<PagedSource.ResultPage<Int, TaskListUIModel>>) {
        source.collect(GetPageFlowLambdaMapCollector(collector, categoryById))
    }
}
