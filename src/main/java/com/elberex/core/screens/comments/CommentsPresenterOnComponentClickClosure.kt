/*
 * Delayed click handler used as a coroutine body: after 300 ms it clears the item's new mark, then
 * sends the presenter's queued new ids only if their count still equals the size given at
 * construction.
 */
package com.elberex.core.screens.comments

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsNewComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class CommentsPresenterOnComponentClickClosure(
    private val item: ComponentData,
    private val presenter: CommentsPresenter,
    private val size: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(300)
        item -= IsNewComponent
        // Only the last click within the delay sends the collected ids
        if(presenter.newIdsToSend.size != size) return
        presenter.interactor.sendIsNew(presenter.arguments.entityType, presenter.arguments.entityId, presenter.newIdsToSend)
        // Emptying the shared list lets the next batch of clicks start fresh.
        presenter.newIdsToSend.clear()
    }
}
