/*
 * Applies each task-details state to the screen. Process fills the fields, a review or header, and
 * earlier inputs, and blocks going back. Sent and Limit clear the fields, show a result in the
 * empty frame, and allow going back.
 */
package com.elberex.tasks.screens.process

import android.view.View
import com.elberex.common.view.OneViewAdapter
import com.elberex.common_utils.notification.Message
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.tasks.R
import com.elberex.tasks.screens.process.adapter.TaskFieldsAdapter
import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel
import kotlinx.coroutines.flow.FlowCollector

internal class TaskProcessScreenOnCreateClosure6x2x1(
    private val submitButton: View,
    private val fieldsAdapter: TaskFieldsAdapter,
    private val descriptionAdapter: OneViewAdapter,
    private val screen: TaskProcessScreen,
    private val emptyFrameView: EmptyFrameView,
) : FlowCollector<TaskDetailsUiModel> {

    override suspend fun emit(value: TaskDetailsUiModel) {
        when (val state = value.state) {
            is TaskDetailsUiModel.State.Process -> {
                // This re-enables the button that the send handler disabled, so the user can
                // submit again.
                submitButton.isEnabled = true
                fieldsAdapter.setItems(value.task.fields)
                if (value.review != null) {
                    // When a review exists, the header slot shows the review status instead of the
                    // description and drafts.
                    descriptionAdapter.setView(R.layout.item_task_status) { screen.updateReviewView(it, value.review) }

                    // Field reviews are keyed by field id. If two reviews share an id, associateBy
                    // keeps the last one.
                    val reviewByFieldId: Map<Int, TaskDetailsUiModel.Review.FieldReview> =
                        value.review.fieldsReview.associateBy { fieldReview -> fieldReview.id }
                    fieldsAdapter.setReview(reviewByFieldId)
                } else {
                    descriptionAdapter.setView(R.layout.item_task_header) {
                        screen.updateTaskDescriptionView(it, value.task)
                        screen.updateDraftsView(it, value.drafts)
                    }
                }

                // Only answers with input are kept. For example, fields 3 (input "a") and 5 (input
                // null) give {3 to "a"}.
                val inputByFieldId = value.answers.mapNotNull { answer -> answer.input?.let { answer.field.id to it } }.toMap()
                fieldsAdapter.setInput(inputByFieldId)
                // Going back stays blocked while the task is being filled in.
                screen.canGoBack = false
            }
            is TaskDetailsUiModel.State.Sent -> {
                screen.updateCompleteView(emptyFrameView, value.task.completion)
                fieldsAdapter.setItems(emptyList())
                fieldsAdapter.setInput(emptyMap())
                screen.canGoBack = true
            }
            is TaskDetailsUiModel.State.Limit -> {
                screen.analyticService.sendTasksExpiredLimitOpenEvent()
                screen.updateLimitReachedView(emptyFrameView, value.task.completion)
                emptyFrameView.setState(TaskProcessScreen.LimitReachedEmptyState)
                fieldsAdapter.setItems(emptyList())
                // The draft notice appears only when the Limit state reports that the answers were
                // stored as a draft.
                if (state.storedAsDraft) {
                    screen.showMessage(Message.Resource(R.string.tasks_draft_saved))
                }
                screen.canGoBack = true
            }
        }
    }
}
