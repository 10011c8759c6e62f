/*
 * Tells DiffUtil that tags with the same id are the same item, and that the row is redrawn when
 * the title changes.
 */
package com.elberex.core.view.adapters.tags.data

import androidx.recyclerview.widget.DiffUtil

class TagModelItemCallback : DiffUtil.ItemCallback<TagModel>() {
    override fun areItemsTheSame(oldItem: TagModel, newItem: TagModel) = oldItem.id == newItem.id
    override fun areContentsTheSame(oldItem: TagModel, newItem: TagModel) = oldItem == newItem
}
