/*
 * Reload completion callback that hands control back to the presenter's superReloadData.
 */
package com.elberex.info.screens.details

internal class InfoMaterialDetailsPresenterReloadDataClosure1x3(
    private val presenter: InfoMaterialDetailsPresenter
) : suspend () -> Unit {

    override suspend fun invoke() {
        presenter.superReloadData()
    }
}
