/*
 * Coroutine body that posts a comment through the interactor, using the presenter's entity type
 * and id, and returns the raw response.
 */
package com.elberex.core.screens.comments

import com.elberex.core.data.api.BaseElberexBean
import kotlinx.coroutines.CoroutineScope

internal class CommentsPresenterOnSendClickResponseClosure1x1(
    private val presenter: CommentsPresenter,
    private val message: String
) : suspend (CoroutineScope) -> BaseElberexBean<*, Any> {

    override suspend fun invoke(scope: CoroutineScope): BaseElberexBean<*, Any> {
        // parentCommentId is read when the closure runs, not when it is built.
        return presenter.interactor.sendComment(presenter.arguments.entityType, presenter.arguments.entityId, presenter.parentCommentId, message)
    }
}
