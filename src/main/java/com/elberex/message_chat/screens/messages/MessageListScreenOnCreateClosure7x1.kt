/*
 * Forwards each emitted message model, one call per emission, to the list adapter's updateItem. No
 * other state is read or changed here.
 */
package com.elberex.message_chat.screens.messages

import com.elberex.message_chat.data.model.MessageModel
import kotlinx.coroutines.flow.FlowCollector

internal class MessageListScreenOnCreateClosure7x1(
    private val itemsAdapter: MessageListAdapter,
) : FlowCollector<MessageModel> {

    override suspend fun emit(model: MessageModel) {
        itemsAdapter.updateItem(model)
    }
}
