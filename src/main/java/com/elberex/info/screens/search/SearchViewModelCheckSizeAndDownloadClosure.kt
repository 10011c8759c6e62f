/*
 * A suspending no-argument callback that starts the download of the captured id through the view
 * model.
 */
package com.elberex.info.screens.search

internal class SearchViewModelCheckSizeAndDownloadClosure(
    private val viewModel: SearchViewModel,
    private val id: Int
) : suspend () -> Unit {
    override suspend fun invoke() {
        viewModel.download(id)
    }
}
