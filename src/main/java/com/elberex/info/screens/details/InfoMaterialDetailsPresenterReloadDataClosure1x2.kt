/*
 * Reload failure callback that ignores the throwable, records the failure and tells the view.
 */
package com.elberex.info.screens.details

internal class InfoMaterialDetailsPresenterReloadDataClosure1x2(
    private val presenter: InfoMaterialDetailsPresenter
) : suspend (Throwable) -> Unit {

    override suspend fun invoke(throwable: Throwable) {
        presenter.onReceiveFailed()
        presenter.view.onDataNotLoaded()
    }
}
