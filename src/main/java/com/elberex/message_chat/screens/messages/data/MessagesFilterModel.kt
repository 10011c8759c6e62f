/*
 * Carries the list of tags that a message filter is built from.
 */
package com.elberex.message_chat.screens.messages.data

import com.elberex.core.view.adapters.tags.data.TagModel

data class MessagesFilterModel(
    val tags: List<TagModel>
)
