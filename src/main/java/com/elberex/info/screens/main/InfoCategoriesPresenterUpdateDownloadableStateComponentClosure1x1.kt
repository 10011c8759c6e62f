/*
 * Looks up, inside a coroutine, the first presenter category whose DownloadableComponent wraps the
 * given downloadable (matched with ==). It records that category's download status in the shared
 * AtomicReference, asks the presenter to refresh it and returns it. When nothing matches, it
 * returns null and leaves the reference untouched.
 */
package com.elberex.info.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.downloadable.Downloadable

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope

internal class InfoCategoriesPresenterUpdateDownloadableStateComponentClosure1x1(
    private val presenter: InfoCategoriesPresenter,
    private val downloadable: Downloadable,
    private val oldStatus: AtomicReference<String?>
) : suspend (CoroutineScope) -> ComponentData? {

    // Finds the category holding the downloadable, remembers its previous status and refreshes its state.
    override suspend fun invoke(scope: CoroutineScope): ComponentData? =
        presenter.categories.firstOrNull {
            (it.data[DownloadableComponent::class.java] as? DownloadableComponent)?.downloadable == downloadable
        }?.apply {
            // The status is read before updateDownloadableState runs, so the reference holds the
            // pre-update value, possibly null.
            oldStatus.set(
                (data[DownloadStatusStringComponent::class.java] as? DownloadStatusStringComponent)?.status
            )
            presenter.updateDownloadableState(this)
        }
}
