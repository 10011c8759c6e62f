/*
 * Drives a screen that shows one task attempt and lets a manager review it. request loads the
 * details into stateFlow. onAcceptClick opens TaskAcceptDialog, and confirming it calls
 * sendReview. onRemoveComment deletes a comment and reports it on removeCommentFlow. Each network
 * call runs in viewModelScope, and its failure is printed and then turned into a state, a message
 * or a flow value. dialogState is the only state shared between calls: it carries the last dialog
 * choice and comment into the next opening.
 */
package com.elberex.myteam.screens.materials_tab.task_details

import androidx.lifecycle.viewModelScope
import com.elberex.common_utils.navigation.Navigation
import com.elberex.common_utils.notification.Message
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.myteam.R
import com.elberex.myteam.data.models.ItemModel
import com.elberex.myteam.data.models.TaskAnswerReviewModel
import com.elberex.myteam.dialog.TaskAcceptDialog
import com.elberex.myteam.usecase.GetTaskDetailsUseCase
import com.elberex.myteam.usecase.RemoveCommentUseCase
import com.elberex.myteam.usecase.SetTaskReviewUseCase
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class TaskDetailViewModel(
    private val getTaskDetailsUseCases: GetTaskDetailsUseCase,
    private val setTaskReviewUseCase: SetTaskReviewUseCase,
    private val clearIsNewUseCase: IsNewEntityRepository,
    private val networkStateProvider: NetworkStateProvider,
    private val removeCommentUseCase: RemoveCommentUseCase,
) : ElberexViewModel() {

    /**
     * Null until the dialog callback first runs. After that it holds the last status string and
     * comment, even when the dialog was closed without confirming.
     */
    private var dialogState: DialogState? = null

    /**
     * Starts as Loading and becomes Success or Error once request finishes. Nothing here sets it
     * back to Loading on a later request.
     */
    val stateFlow: MutableStateFlow<Result> = MutableStateFlow(Result.Loading())
    /**
     * Set to true after any response, successful or not, and to false only when the call throws.
     * The offline early return leaves it unchanged.
     */
    val reviewFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)
    /**
     * Has no replay, so an item emitted while nothing is collecting is dropped.
     */
    val removeCommentFlow: MutableSharedFlow<RemoveCommentItem> = MutableSharedFlow()

    fun request(contentType: String, materialId: Int, attemptId: Int, userId: Int, managerId: Int) {
        viewModelScope.launch {
            try {
                getTaskDetailsUseCases.execute(
                    GetTaskDetailsUseCase.Argument(contentType, materialId, attemptId, userId, managerId)
                ).let { taskDetails ->
                    stateFlow.emit(Result.Success(taskDetails.user, taskDetails.status, taskDetails.items))
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                stateFlow.emit(Result.Error(throwable))
            }
        }
    }

    fun sendIsNew(moduleId: Int, attemptId: Int) {
        viewModelScope.launch {
            // The same "team" argument is passed on every call, alongside the two ids.
            clearIsNewUseCase.addIsNew(moduleId, attemptId, "team")
        }
    }

    fun sendReview(
        contentType: String,
        attemptId: Int,
        status: String,
        comment: String,
        fields: List<TaskAnswerReviewModel>,
    ) {
        // Checked before launching, so no coroutine or request starts while offline.
        if (!networkStateProvider.isConnected()) {
            message(CommonMessage.NoNetworkError())
            return
        }
        viewModelScope.launch {
            try {
                setTaskReviewUseCase.execute(SetTaskReviewUseCase.Argument(contentType, attemptId, status, comment, fields)).let { dto ->
                    if (dto.success == true) {
                        message(Message.Resource(R.string.common_task_verified_hint_text))
                        navigate(Navigation.Back())
                    } else {
                        // Only these two error codes get the dedicated dialog. Any other failure,
                        // including a missing error object, shows the common no-network message.
                        if (dto.error?.code == 13006 || dto.error?.code == 13007) {
                            dialog(ReviewErrorDialog(errorCode = dto.error?.code ?: 0, TaskDetailViewModelSendReviewClosure1x1(this@TaskDetailViewModel)))
                        } else {
                            message(CommonMessage.NoNetworkError())
                        }
                    }
                    reviewFlow.emit(true)
                }
            } catch (throwable: Throwable) {
                reviewFlow.emit(false)
                throwable.printStackTrace()
            }
        }
    }

    fun onAcceptClick(contentType: String, attemptId: Int, fields: List<TaskAnswerReviewModel>) {
        val comment = dialogState?.comment ?: ""
        // Restores the previous choice from its stored string. For example, after "failed" was
        // stored, the dialog reopens as Failed with the old comment, and a null dialogState opens
        // None with an empty comment.
        val defaultState = when (dialogState?.type) {
            "rejected" -> TaskAcceptDialog.State.Improve(comment = comment)
            "failed" -> TaskAcceptDialog.State.Failed(comment = comment)
            "accepted" -> TaskAcceptDialog.State.Success(comment = comment)
            else -> TaskAcceptDialog.State.None(comment = comment)
        }
        // Maps the chosen state to the status string sent to the server. For example, Improve with
        // comment "redo" becomes "rejected"; it is stored and prefills Improve next time. None
        // becomes an empty status.
        val callback: (state: TaskAcceptDialog.State, isConfirm: Boolean) -> Unit = { state, isConfirm ->
            var dialogResultState = when (state) {
                is TaskAcceptDialog.State.None -> ""
                is TaskAcceptDialog.State.Failed -> "failed"
                is TaskAcceptDialog.State.Improve -> "rejected"
                is TaskAcceptDialog.State.Success -> "accepted"
            }

            dialogState = DialogState(dialogResultState, state.comment)

            if (isConfirm) {
                sendReview(contentType, attemptId, dialogResultState, state.comment, fields)
            }
        }
        dialog(TaskAcceptDialog(defaultState, callback))
    }

    fun onRemoveComment(attemptId: Int, answerId: Int, commentId: Int) {
        viewModelScope.launch {
            try {
                // answerId is not sent to the server; it only tells the collector which answer
                // held the removed comment.
                removeCommentUseCase.execute(RemoveCommentUseCase.Arguments(attemptId, commentId))
                removeCommentFlow.emit(RemoveCommentItem(answerId, commentId))
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                message(CommonMessage.error(throwable))
            }
        }
    }

    /**
     * Result classes are not data classes, so each emitted instance differs from the previous one
     * and the StateFlow never skips it as equal.
     */
    sealed class Result {
        class Loading : Result()
        class Success(val user: ItemModel.User?, val status: ItemModel.Status?, val items: List<ItemModel>) : Result()
        class Error(val t: Throwable) : Result()
    }

    class DialogState(val type: String, val comment: String)

    class RemoveCommentItem(val answerId: Int, val commentId: Int)
}
