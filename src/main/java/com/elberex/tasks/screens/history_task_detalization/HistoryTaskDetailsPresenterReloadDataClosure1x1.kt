package com.elberex.tasks.screens.history_task_detalization

import com.elberex.core.data.ComponentData
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the answer of the screen's arguments as component data.
 */
internal class HistoryTaskDetailsPresenterReloadDataClosure1x1(
    private val presenter: HistoryTaskDetailsPresenter
) : suspend (CoroutineScope) -> ComponentData {

    override suspend fun invoke(scope: CoroutineScope): ComponentData =
        presenter.interactor.getDetails(presenter.arguments!!.id)
}
