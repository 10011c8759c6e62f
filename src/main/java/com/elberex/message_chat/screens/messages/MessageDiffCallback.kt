package com.elberex.message_chat.screens.messages

import androidx.recyclerview.widget.DiffUtil
import com.elberex.message_chat.data.model.MessageModel

/**
 * Two rows are the same message when their ids match, and unchanged when all fields are equal.
 */
class MessageDiffCallback : DiffUtil.ItemCallback<MessageModel>() {

    override fun areItemsTheSame(oldItem: MessageModel, newItem: MessageModel): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: MessageModel, newItem: MessageModel): Boolean = oldItem == newItem
}
