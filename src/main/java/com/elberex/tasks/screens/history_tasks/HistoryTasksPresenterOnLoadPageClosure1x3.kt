/*
 * Handles a failed page load. It logs the stack trace, tells the pagination callback that the page
 * failed, shows the error as a message and replaces the list with an empty one.
 */
package com.elberex.tasks.screens.history_tasks

import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.showMessage

internal class HistoryTasksPresenterOnLoadPageClosure1x3(
    private val onLoadCallback: OnLoadPageFinishCallback,
    private val presenter: HistoryTasksPresenter
) : suspend (Throwable) -> Unit {

    override suspend fun invoke(e: Throwable) {
        e.printStackTrace()
        onLoadCallback.onLoadPageError()
        presenter.view.showMessage(CommonMessage.error(e))
        presenter.view.setData(listOf())
    }
}
