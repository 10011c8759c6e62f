package com.elberex.info.screens.details

/**
 * The file could not be fetched: the user is told the network is needed.
 */
internal class InfoMaterialDetailsPresenterOpenExternalFileClosure1x3(
    private val presenter: InfoMaterialDetailsPresenter
) : suspend (Throwable) -> Unit {

    override suspend fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
        presenter.view.showNoNetworkToast()
    }
}
