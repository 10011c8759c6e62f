/*
 * Failure callback for a data load that records the failure on the presenter, then tells the view.
 */
package com.elberex.info.screens.details

internal class InfoMaterialDetailsPresenterReceiveDataClosure1x2(
    private val presenter: InfoMaterialDetailsPresenter
) : suspend (Throwable) -> Unit {

    override suspend fun invoke(throwable: Throwable) {
        presenter.onReceiveFailed()
        presenter.view.onDataNotLoaded()
    }
}
