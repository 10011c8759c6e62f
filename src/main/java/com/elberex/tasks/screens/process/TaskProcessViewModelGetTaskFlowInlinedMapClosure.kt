/*
 * Flow that, for each value from upstream, runs TaskProcessViewModelGetTaskFlowClosure1x1 on
 * Dispatchers.IO and emits its result, giving one TaskModel per upstream value in upstream order.
 */
package com.elberex.tasks.screens.process

import com.elberex.tasks.data.model.TaskModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * Для каждого элемента исходного потока загружает задачу на IO и передаёт её дальше.
 */
class TaskProcessViewModelGetTaskFlowInlinedMapClosure(
    private val upstream: Flow<Unit>,
    private val viewModel: TaskProcessViewModel,
    private val moduleId: Int,
    private val taskId: Int
) : Flow<TaskModel> {
    override suspend fun collect(collector: FlowCollector<TaskModel>) {
        upstream.collect {
            // withContext returns to the collector's context before emit, so downstream never
            // receives values on the IO dispatcher.
            withContext(Dispatchers.IO, TaskProcessViewModelGetTaskFlowClosure1x1(viewModel, moduleId, taskId)).let {
                collector.emit(
                    it
                )
            }
        }
    }

}
