/*
 * A suspending callback that asks the download manager to download the captured id at once, keyed
 * as an "info_material" entity.
 */
package com.elberex.info.screens.search

import com.elberex.core.data.beans.EntityKey

internal class SearchViewModelOnRemoveFromQueueDownloadClosure1x1(
    private val viewModel: SearchViewModel,
    private val id: Int
) : suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.downloadManager.downloadImmediately(EntityKey("info_material", id))
    }
}
