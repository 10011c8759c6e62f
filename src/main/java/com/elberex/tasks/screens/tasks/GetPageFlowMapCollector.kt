/*
 * For each emitted category list, builds a new task paging flow limited to those category ids and
 * emits that inner flow downstream. Every category change therefore yields a fresh flow, and each
 * page error is reported as an error message.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.paging.PagedSource
import com.elberex.tasks.data.models.CategoryModel
import com.elberex.tasks.screens.tasks.data.TaskListUIModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onEach

internal class GetPageFlowMapCollector(
    private val collector: FlowCollector<Flow<PagedSource.ResultPage<Int, TaskListUIModel>>>,
    private val model: TasksViewModel
) : FlowCollector<List<CategoryModel>> {

    override suspend fun emit(value: List<CategoryModel>) {
        val map = value.associateBy { it.id }

        // flowOn puts the paging and mapping on the IO dispatcher; it affects only the steps above
        // it, so the onEach below runs in the collector's context.
        val newPageFlow = model.taskRepository.getPageFlow(value.map { it.id })
            .let { GetPageFlowLambdaMap(it, map) }
            .flowOn(Dispatchers.IO)
            .onEach {
                it.page.error?.let { t ->
                    model.message(CommonMessage.error(t))
                }
            }

        collector.emit(newPageFlow)
    }
}
