/*
 * Suspend action taking a CoroutineScope that ignores the scope and only asks the presenter's
 * interactor to download the captured downloadable, with nothing else shown or done.
 */
package com.elberex.info.screens.materials

import com.elberex.downloadable.Downloadable
import kotlinx.coroutines.CoroutineScope

class MaterialsPresenterDownloadWithoutToastClosure1x1(
    private val presenter: MaterialsPresenter,
    private val downloadable: Downloadable
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.interactor.download(downloadable)
    }
}
