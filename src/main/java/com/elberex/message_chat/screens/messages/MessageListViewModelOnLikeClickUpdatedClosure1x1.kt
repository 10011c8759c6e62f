package com.elberex.message_chat.screens.messages

import com.elberex.message_chat.data.model.MessageModel
import kotlinx.coroutines.CoroutineScope

/**
 * Sets the like state of [item] in the repository and returns the updated message.
 */
internal class MessageListViewModelOnLikeClickUpdatedClosure1x1(
    private val viewModel: MessageListViewModel,
    private val item: MessageModel,
    private val value: Boolean
) : suspend (CoroutineScope) -> MessageModel {
    /**
     * The scope argument goes unused; the result comes only from the repository call, so whatever
     * setLike returns replaces the caller's copy of the item.
     */
    override suspend fun invoke(scope: CoroutineScope): MessageModel =
        viewModel.repository.setLike(item.id, value)
}
