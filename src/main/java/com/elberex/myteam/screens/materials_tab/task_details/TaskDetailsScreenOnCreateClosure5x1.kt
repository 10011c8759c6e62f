/*
 * Forwards each RemoveCommentItem to the screen, which removes the matching comment from the
 * recycler list by answer id and comment id.
 */
package com.elberex.myteam.screens.materials_tab.task_details

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.FlowCollector

internal class TaskDetailsScreenOnCreateClosure5x1(
    private val screen: TaskDetailsScreen,
    private val recyclerView: RecyclerView
) : FlowCollector<TaskDetailViewModel.RemoveCommentItem> {

    override suspend fun emit(value: TaskDetailViewModel.RemoveCommentItem) {
        screen.removeComment(
            recyclerView, value.answerId, value.commentId
        )
    }
}
