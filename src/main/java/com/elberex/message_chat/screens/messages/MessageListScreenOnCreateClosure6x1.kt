/*
 * Suspending error handler for a flow of paged-message flows. It ignores the collector and the
 * exception, so every failure shows the empty view's Network state.
 */
package com.elberex.message_chat.screens.messages

import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.paging.PagedSource
import com.elberex.message_chat.data.model.MessageModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MessageListScreenOnCreateClosure6x1(
    private val emptyView: EmptyFrameView,
) : suspend (FlowCollector<Flow<PagedSource.ResultPage<Int, MessageModel>>>, Throwable) -> Unit {

    override suspend fun invoke(
        collector: FlowCollector<Flow<PagedSource.ResultPage<Int, MessageModel>>>,
        e: Throwable,
    ) {
        emptyView.setState(EmptyFrameView.State.Network)
    }
}
