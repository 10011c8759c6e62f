package com.elberex.myteam.screens.employees_filter

import com.elberex.core.services.OnLoadPageFinishCallback

/** A page failed to load: the error is shown and the list stops asking for more pages. */
internal class EmployeesFilterPresenterOnLoadPageClosure1x3(
    private val presenter: EmployeesFilterPresenter,
    private val onLoadCallback: OnLoadPageFinishCallback
) : suspend (Throwable) -> Unit {

    override suspend fun invoke(error: Throwable) {
        presenter.view.fadeOutProgress()
        presenter.view.showNetworkError()
        onLoadCallback.onLoadPageFinished(true)
    }
}
