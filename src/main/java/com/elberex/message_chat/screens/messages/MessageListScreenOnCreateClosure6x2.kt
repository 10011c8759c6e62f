/*
 * Receives a new flow of result pages each time the outer flow emits, and collects it in a
 * coroutine launched on the screen's lifecycle scope. prevJob holds the coroutine of the latest
 * inner flow, so every new emission cancels the previous collection before starting its own. Each
 * page is submitted to the adapter, and the empty view is then switched to its List state.
 */
package com.elberex.message_chat.screens.messages

import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.paging.PagedSource
import com.elberex.message_chat.data.model.MessageModel
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class MessageListScreenOnCreateClosure6x2(
    private val prevJob: AtomicReference<Job?>,
    private val screen: MessageListScreen,
    private val refresh: SwipyRefreshLayout,
    private val itemsAdapter: MessageListAdapter,
    private val emptyView: EmptyFrameView,
    private val list: RecyclerView,
    private val scrollButton: FloatingActionButton,
) : FlowCollector<Flow<PagedSource.ResultPage<Int, MessageModel>>> {

    override suspend fun emit(flow: Flow<PagedSource.ResultPage<Int, MessageModel>>) {
        // Cancelling first stops an older page flow from submitting pages after a newer flow has
        // taken over.
        prevJob.get()?.cancel()
        prevJob.set(screen.lifeCycleScope.launch {
            refresh.isRefreshing = false
            // This flag belongs to one launch only. The first submit callback for each new inner
            // flow scrolls to the top and hides the scroll button, and later pages of that flow
            // leave the scroll position alone.
            var resetScroll = true
            flow.collect(
                collector = object : FlowCollector<PagedSource.ResultPage<Int, MessageModel>> {

                    override suspend fun emit(page: PagedSource.ResultPage<Int, MessageModel>) {
                        itemsAdapter.submitData(
                            page,
                            {
                                if (resetScroll) {
                                    resetScroll = false
                                    list.scrollToPosition(0)
                                    scrollButton.hide()
                                }
                            },
                        )
                        emptyView.setState(EmptyFrameView.State.List)
                    }
                },
            )
        })
    }
}
