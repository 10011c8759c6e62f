/*
 * Starts a download without a toast for every material whose downloadable has a current status in
 * the presenter's canDownloadStatus.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.DownloadableComponent
import kotlinx.coroutines.CoroutineScope

internal class MaterialsPresenterOnDownloadAllClickClosure1x1(
    private val presenter: MaterialsPresenter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // flatten merges the lists of all groups and ignores the group keys, and materials without
        // a downloadable are skipped.
        presenter.materials.values.flatten().forEach {
            ((it.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable)?.let { downloadable ->
                when (presenter.interactor.getStatus(downloadable)) {
                    in presenter.canDownloadStatus -> presenter.downloadWithoutToast(
                        downloadable
                    )
                    else -> {
                    }
                }
            }
        }
    }
}
