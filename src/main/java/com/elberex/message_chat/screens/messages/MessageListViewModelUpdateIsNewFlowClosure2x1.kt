package com.elberex.message_chat.screens.messages

import kotlinx.coroutines.CoroutineScope

/**
 * Sends the given list to the repository as new for [moduleId].
 */
internal class MessageListViewModelUpdateIsNewFlowClosure2x1(
    private val viewModel: MessageListViewModel,
    private val moduleId: Int,
    private val list: List<Int>
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope parameter is ignored; moduleId and list are fixed when the closure is built, so
     * every run resends the same list.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.repository.sendIsNew(moduleId, list)
    }
}
