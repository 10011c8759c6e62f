/*
 * Walks every material in every group. For each one that carries a downloadable, it gets the id
 * and type from the presenter and removes that download through DeleteDownloadingCallback.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.DownloadableComponent
import kotlinx.coroutines.CoroutineScope

internal class MaterialsPresenterOnDeleteDownloadsClickClosure1x1(
    private val presenter: MaterialsPresenter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.materials.values.flatten().forEach {
            ((it.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable)?.let { downloadable ->
                presenter.getIdAndType(it, DeleteDownloadingCallback(presenter, downloadable))
            }
        }
    }
}
