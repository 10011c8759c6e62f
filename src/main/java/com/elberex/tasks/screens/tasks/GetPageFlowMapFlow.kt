/*
 * Wraps a flow of category lists so that collecting it yields one paged task flow per list,
 * through GetPageFlowMapCollector. The model is passed along for repository access and error
 * messages.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.paging.PagedSource
import com.elberex.tasks.data.models.CategoryModel
import com.elberex.tasks.screens.tasks.data.TaskListUIModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class GetPageFlowMapFlow(
    private val flow: Flow<List<CategoryModel>>,
    private val model: TasksViewModel
) : Flow<Flow<PagedSource.ResultPage<Int, TaskListUIModel>>> {

    override suspend fun collect(collector: FlowCollector<Flow<PagedSource.ResultPage<Int, TaskListUIModel>>>) {
        flow.collect(GetPageFlowMapCollector(collector, model))
    }
}
