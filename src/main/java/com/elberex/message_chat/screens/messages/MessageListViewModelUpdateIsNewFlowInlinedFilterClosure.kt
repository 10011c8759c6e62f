package com.elberex.message_chat.screens.messages

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow wrapper that passes through non-empty lists and suppresses empty ones.
 */
class MessageListViewModelUpdateIsNewFlowInlinedFilterClosure(
    private val upstream: Flow<List<Int>>
) : Flow<List<Int>> {
    override suspend fun collect(collector: FlowCollector<List<Int>>) {
        // Each upstream list is checked on its own. Empty lists are dropped rather than ended on,
        // so collection runs as long as upstream does.
        upstream.collect { value ->
            if (value.isNotEmpty()) {
                // Non-empty lists are emitted unchanged and in upstream order.
                collector.emit(value)
            }
        }
    }
}
