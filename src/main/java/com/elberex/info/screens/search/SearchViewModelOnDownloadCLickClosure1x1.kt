/*
 * A click callback that passes only the captured search item's id to the view model's size check
 * and download.
 */
package com.elberex.info.screens.search

import com.elberex.info.data.models.InfoSearchModel

internal class SearchViewModelOnDownloadCLickClosure1x1(
    private val viewModel: SearchViewModel,
    private val item: InfoSearchModel
) : () -> Unit {
    override fun invoke() {
        viewModel.checkSizeAndDownload(item.id)
    }
}
