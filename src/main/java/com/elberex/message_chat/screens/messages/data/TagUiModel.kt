/*
 * Pairs a tag with whether it is currently selected, for display.
 */
package com.elberex.message_chat.screens.messages.data

import com.elberex.core.view.adapters.tags.data.TagModel

data class TagUiModel(
    val tag: TagModel,
    val selected: Boolean
)
