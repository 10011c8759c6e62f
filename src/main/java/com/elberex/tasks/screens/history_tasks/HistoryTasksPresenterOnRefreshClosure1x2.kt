package com.elberex.tasks.screens.history_tasks

/**
 * Once the categories are fetched again, the list reloads from its first page.
 */
internal class HistoryTasksPresenterOnRefreshClosure1x2(
    private val presenter: HistoryTasksPresenter
) : suspend () -> Unit {

    override suspend fun invoke() {
        presenter.view.resetPage()
    }
}
