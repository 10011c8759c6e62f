/*
 * Implements the send action as a suspend lambda. It loads the screen model with a timeout, then
 * passes the fields through several stages: required-field preparation, an optional end location,
 * file upload and answer submission. The newest field list is kept in preparedFields so the catch
 * block can publish it. On success it emits the result and deletes the draft.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.services.CodeException
import com.elberex.core.services.analytics.AnalyticData
import com.elberex.tasks.data.model.FieldModel
import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel
import com.elberex.tasks.screens.process.dialogs.TaskUploadError

import java.net.UnknownHostException

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Runs the send flow: validates, uploads files, submits answers, then clears the draft; any
 * throwable other than cancellation is routed to a UI reaction instead of propagating.
 */
internal class TaskProcessViewModelOnSendClickClosure(
    private val fields: List<TaskDetailsUiModel.Field>,
    private val viewModel: TaskProcessViewModel,
    private val analyticData: AnalyticData?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // withTimeoutOrNull gives null if the block does not finish within 1000 ms; the send is
        // then dropped without any message.
        val uiModel = withTimeoutOrNull(1000L, TaskProcessViewModelOnSendClickTaskClosure1x1(viewModel))

        if (uiModel == null) return

        // This is a mutable copy, replaced after each stage so that the catch block always emits
        // the latest field states.
        var preparedFields = fields.toList()
        try {
            // checkErrors runs after every stage that returns new field models, so that stage's
            // errors are checked before the next one starts.
            viewModel.checkErrors(preparedFields)
            preparedFields = viewModel.checkRequired(preparedFields)
            viewModel.checkErrors(preparedFields)

            val location: TaskDetailsUiModel.Location? = if (uiModel.task.geolocation?.onEnd == true) {
                // first() takes only the first location the flow emits.
                viewModel.getLocationFlow(true, analyticData).first()
            } else null

            preparedFields = viewModel.uploadFiles(preparedFields)
            viewModel.checkErrors(preparedFields)

            val result = viewModel.sendAnswers(uiModel, preparedFields, location)
            preparedFields = result.answers
            viewModel.checkErrors(preparedFields)

            viewModel.processFlow.emit(result)

            // The draft is deleted only after the result has been emitted.
            viewModel.onDeleteDraftClick()
        } catch (t: Throwable) {
            // Fields are pushed to the UI before the error is handled, so field errors show up
            // even when no dialog follows, and a cancelled upload gives the send button back.
            viewModel.updateFieldFlow.emit(preparedFields)
            // Cancellation is rethrown after the fields are emitted, so coroutine cancellation
            // still propagates normally.
            if (t is CancellationException) throw t
            when (t) {
                is CodeException -> when {
                    // Code 19009 with existing drafts switches the screen to the limit state
                    t.code == 19009 && uiModel.drafts != null -> {
                        // Keeps only the task and clears the other parts, leaving Limit(true) as
                        // the state.
                        val newUiModel = TaskDetailsUiModel(
                            uiModel.task,
                            null,
                            emptyList(),
                            null,
                            null,
                            TaskDetailsUiModel.State.Limit(true)
                        )
                        viewModel.processFlow.emit(newUiModel)
                    }
                    else -> viewModel.message(CommonMessage.error(t))
                }
                is UnknownHostException -> viewModel.onCommitChanges(
                    TaskProcessViewModel.Commit.Reason.SendOffline()
                )
                is TaskProcessViewModel.ValidateFieldFailedThrowable -> {
                    // Only a file field with a NotValidInput error leads to a dialog; for any
                    // other validation failure, the field errors emitted above are the only
                    // feedback.
                    val uploadFile = t.fields.find { field ->
                        field.field.type is FieldModel.Type.File
                                && field.error is TaskDetailsUiModel.Field.Error.NotValidInput
                    }
                    if (uploadFile != null) {
                        // The retry closure gets the original fields, not preparedFields.
                        viewModel.dialog(
                            TaskUploadError(
                                TaskProcessViewModelOnSendClickClosure1x2(viewModel, fields, analyticData)
                            )
                        )
                    }
                }
                else -> viewModel.message(CommonMessage.error(t))
            }
        }
    }
}
