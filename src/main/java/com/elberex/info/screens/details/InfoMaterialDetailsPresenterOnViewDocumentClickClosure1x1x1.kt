package com.elberex.info.screens.details

import kotlinx.coroutines.CoroutineScope

/**
 * Runs when the PDF viewer opens the document: the material is no longer new and counts as viewed.
 */
internal class InfoMaterialDetailsPresenterOnViewDocumentClickClosure1x1x1(
    private val presenter: InfoMaterialDetailsPresenter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.clearIsNew()
        presenter.addViewDate()
    }
}
