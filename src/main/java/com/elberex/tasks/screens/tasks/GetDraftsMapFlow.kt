/*
 * Wraps a Unit flow so that collecting it yields draft lists, handing each upstream value to
 * GetDraftsMapCollector; nothing loads until collect is called.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.tasks.data.model.TaskDraftModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class GetDraftsMapFlow(
    private val flow: Flow<Unit>,
    private val model: TasksViewModel
) : Flow<List<TaskDraftModel>> {

    override suspend fun collect(collector: FlowCollector<List<TaskDraftModel>>) {
        flow.collect(GetDraftsMapCollector(collector, model))
    }
}
