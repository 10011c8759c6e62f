/*
 * Mirrors each emitted messages filter into the tags widget. The filter's tags are mapped by id
 * and name to TagModel values, and the whole list is passed to selectTags.
 */
package com.elberex.message_chat.screens.messages

import com.elberex.core.view.adapters.tags.TagsWidgetAdapter
import com.elberex.core.view.adapters.tags.data.TagModel
import com.elberex.message_chat.screens.messages.data.MessagesFilterModel
import kotlinx.coroutines.flow.FlowCollector

internal class MessageListScreenOnCreateClosure8x1(
    private val tagsAdapter: TagsWidgetAdapter,
) : FlowCollector<MessagesFilterModel> {

    override suspend fun emit(model: MessagesFilterModel) {
        tagsAdapter.selectTags(
            model.tags.map { tag ->
                TagModel(tag.id, tag.name)
            },
        )
    }
}
