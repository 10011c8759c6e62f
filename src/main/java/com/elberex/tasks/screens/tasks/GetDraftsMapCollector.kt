/*
 * Turns each Unit signal from the upstream flow into a freshly loaded draft list and passes it
 * downstream. A failed load prints its stack trace and emits nothing for that signal.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.tasks.data.model.TaskDraftModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector

internal class GetDraftsMapCollector(
    private val collector: FlowCollector<List<TaskDraftModel>>,
    private val model: TasksViewModel
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        val drafts = try {
            model.draftRepository.getDraftList()
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            ex.printStackTrace()
            return
        }
        collector.emit(drafts)
    }
}
