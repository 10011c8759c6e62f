/*
 * Passes each emitted count straight to the improvement adapter.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.tasks.screens.tasks.adapter.TaskImprovementAdapter

import kotlinx.coroutines.flow.FlowCollector

internal class TasksScreenOnCreateClosure8x1(private val improvementAdapter: TaskImprovementAdapter): FlowCollector<Int> {
    override suspend fun emit(count: Int) {
        improvementAdapter.setCheckingCount(count)
    }
}
