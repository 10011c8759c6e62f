/*
 * Refresh step for the history list.
 */
package com.elberex.tasks.screens.history_tasks

import com.elberex.core.services.repository.EmitListener

internal class HistoryTasksPresenterOnRefreshClosure1x1(
    private val presenter: HistoryTasksPresenter
) : suspend (EmitListener<Unit>) -> Unit {

    override suspend fun invoke(listener: EmitListener<Unit>) {
        // The cached categories are cleared before the fetch, so lookups made after the refresh
        // cannot return stale entries.
        presenter.categoriesById.clear()
        presenter.categoriesRepository.fetch()
    }
}
