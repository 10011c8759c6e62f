/*
 * Error handler for the drafts flow that only prints the stack trace and emits nothing.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.tasks.data.model.TaskDraftModel

import kotlinx.coroutines.flow.FlowCollector

internal class TasksScreenOnCreateClosure9x1 : suspend (FlowCollector<List<TaskDraftModel>>, Throwable) -> Unit {
     /**
      * Because the collector is unused, the flow completes after the error without a fallback
      * value.
      */
     override suspend fun invoke(flow: FlowCollector<List<TaskDraftModel>>, error: Throwable){
         error.printStackTrace()
    }
}
