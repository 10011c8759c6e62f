/*
 * Handles each emitted draft list by sending analytics once per draft and showing all drafts under
 * one header. It also tells the tasks adapter which tasks have drafts.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.string
import com.elberex.tasks.R
import com.elberex.tasks.data.model.TaskDraftModel
import com.elberex.tasks.data.models.CategoryModel
import com.elberex.tasks.screens.tasks.adapter.DraftAdapter
import com.elberex.tasks.screens.tasks.adapter.TasksAdapter

import kotlinx.coroutines.flow.FlowCollector

internal class TasksScreenOnCreateClosure9x2(private val screen: TasksScreen, private val draftsAdapter: DraftAdapter, private val tasksAdapter: TasksAdapter) : FlowCollector<List<TaskDraftModel>>{
    override suspend fun emit(drafts: List<TaskDraftModel>) {
        // Only drafts with analyticSent false are reported, so drafts already reported do not send
        // again.
        val draftsToSendToAnalitic = drafts.filter { !it.analyticSent }
        for (item in draftsToSendToAnalitic) {
            screen.analyticService.sendTaskDraft(item.taskId, item.id, item.createdAt)
        }
        // The ids are passed in one batch after all events are sent. An empty list still makes the
        // call.
        screen.viewModel.clearAnalyticSentFlag(draftsToSendToAnalitic.map { it.id })

        // The header uses id -1, and its title ends with the count: three drafts give "... (3)".
        draftsAdapter.set(mapOf(
                CategoryModel(-1, string(screen.context, R.string.tasks_draft_continue) + " (" + drafts.size + ")", -1) to drafts
        ))
        // The adapter receives the task ids, not the draft ids.
        tasksAdapter.setTasksDraftId(drafts.map { it.taskId })
    }
}
