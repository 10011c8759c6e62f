/*
 * Loads one page of comments on the IO dispatcher, applies it to the presenter's view, then
 * reports the page bounds to the callback. Along the way it changes shared presenter state: it
 * consumes the one-shot scroll flags and updates isDownReached. Any failure goes to both the
 * callback and presenter.handleError.
 */
package com.elberex.core.screens.comments

import com.elberex.core.services.OnLoadOffsetFinishCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class CommentsPresenterOnLoadPageClosure(
    private val limit: Int,
    private val presenter: CommentsPresenter,
    private val direction: Int,
    private val onLoadCallback: OnLoadOffsetFinishCallback,
    private val offset: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // A zero limit means a full reload: the offset is sent as null and the view is
            // emptied.
            val needReload = limit == 0
            val (list, dto) = withContext(Dispatchers.IO) {
                presenter.interactor.getComments(presenter.arguments.entityType, presenter.arguments.entityId, if(needReload) null else offset, presenter.arguments.commentId)
            }
            // The view is emptied only after the fetch returns, so a failed reload leaves the
            // current items shown.
            if(needReload) presenter.view.setItems(emptyList())

            presenter.validateComplainContent(list)

            if (direction == 1) {
                presenter.view.addTopItems(list)
            } else {
                presenter.view.addBottomItems(list)
            }
            presenter.view.setCommentsCount(dto.totalCount)
            if(presenter.justSendMessage){
                presenter.view.smoothScrollDown()
                presenter.justSendMessage = false
            }
            if(presenter.needFastScroll){
                presenter.view.fastScrollDown()
                presenter.needFastScroll = false
            }
            // Once true, this stays true. For offset 20, limit 20 and total 35, 40 >= 35 marks the
            // end as reached.
            presenter.isDownReached = presenter.isDownReached or (dto.offset + dto.limit >= dto.totalCount)
            onLoadCallback.onLoadOffsetFinished(dto.offset, dto.limit, dto.totalCount)
        }catch (error: Throwable){
            onLoadCallback.onLoadOffsetError()
            presenter.handleError(error)
        }
    }
}
