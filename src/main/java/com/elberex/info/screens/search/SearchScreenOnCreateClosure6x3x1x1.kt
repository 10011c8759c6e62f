package com.elberex.info.screens.search

import android.view.View
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.paging.PagedSource
import com.elberex.info.data.models.InfoSearchModel
import com.elberex.info.screens.search.adapter.SearchAdapter
import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands each page of results to the list; once the list has taken it, the empty view (nothing
 * found) shows only when no result is left.
 */
internal class SearchScreenOnCreateClosure6x3x1x1(
    private val searchAdapter: SearchAdapter,
    private val emptyView: EmptyFrameView
) : FlowCollector<PagedSource.ResultPage<Int, InfoSearchModel>> {

    override suspend fun emit(value: PagedSource.ResultPage<Int, InfoSearchModel>) {
        searchAdapter.submitData(value) {
            if (searchAdapter.itemCount > 0) {
                emptyView.visibility = View.GONE
            } else {
                emptyView.setState(EmptyFrameView.State.Search)
                emptyView.visibility = View.VISIBLE
            }
        }
    }
}
