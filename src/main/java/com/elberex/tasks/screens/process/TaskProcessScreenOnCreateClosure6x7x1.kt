/*
 * Handles the view model's commit event when leaving a task. It shows an offline-save notice,
 * shows a save-or-discard draft prompt, or leaves directly. Every path sets canGoBack and then
 * calls the screen's back action, either at once or from the dialog callback.
 */
package com.elberex.tasks.screens.process

import com.elberex.common_utils.notification.Message
import com.elberex.tasks.R
import com.elberex.tasks.screens.process.adapter.TaskFieldsAdapter
import com.elberex.tasks.screens.process.dialogs.TaskDraftOfflineSaveDialog
import com.elberex.tasks.screens.process.dialogs.TaskDraftSaveDialog
import kotlinx.coroutines.flow.FlowCollector

class TaskProcessScreenOnCreateClosure6x7x1(private val fieldsAdapter: TaskFieldsAdapter, private val screen: TaskProcessScreen) : FlowCollector<TaskProcessViewModel.Commit> {
    override suspend fun emit(value: TaskProcessViewModel.Commit) {
        // Read once before the when, so the branch choice and the else branch use the same value.
        val hasInput = fieldsAdapter.hasInput()
        when {
            value.reason is TaskProcessViewModel.Commit.Reason.SendOffline -> screen.showDialog(
                TaskDraftOfflineSaveDialog {
                    screen.showMessage(
                        Message.Resource(R.string.tasks_internet_connection_lost_hint)
                    )
                    screen.canGoBack = true
                    screen.onBackClick()
                }
            )
            // Prompts only when there are changes and some input; changes with an empty form fall
            // through to the else branch.
            value.changes.isNotEmpty() && hasInput -> screen.showDialog(
                TaskDraftSaveDialog { save: Boolean ->
                    if (!save) {
                        screen.viewModel.onDeleteDraftClick()
                    } else {
                        screen.analyticService.sendActionDraftCreated()
                    }
                    screen.canGoBack = true
                    screen.onBackClick()
                }
            )
            else -> {
                // An empty form discards its draft before leaving.
                if (!hasInput) {
                    screen.viewModel.onDeleteDraftClick()
                }
                // Every branch sets canGoBack before calling onBackClick; keep that order in any
                // new branch.
                screen.canGoBack = true
                screen.onBackClick()
            }
        }

    }
}
