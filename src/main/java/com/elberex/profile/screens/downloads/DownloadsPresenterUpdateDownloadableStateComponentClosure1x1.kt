/*
 * A suspend function that asks the presenter for the component matching a downloadable. If one
 * exists, it records that component's status in the shared reference, asks the presenter to update
 * its state and returns it; otherwise it returns null.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.downloadable.Downloadable
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

internal class DownloadsPresenterUpdateDownloadableStateComponentClosure1x1(
    private val presenter: DownloadsPresenter,
    private val downloadable: Downloadable,
    private val oldStatus: AtomicReference<String?>
) : suspend (CoroutineScope) -> ComponentData? {
    override suspend fun invoke(scope: CoroutineScope): ComponentData? {
        presenter.getComponentForDownloadable(downloadable)
            ?.also {
                val status = it.data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent
                // Set before updateDownloadableState runs. If the component has no status, null is
                // stored.
                oldStatus.set(status?.status)
                presenter.updateDownloadableState(it)
            }
            ?.let { return it }

        return null
    }
}
