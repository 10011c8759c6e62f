/*
 * Tells DiffUtil when search results match. Two results are the same item when both entityId and
 * entityType are equal, and their contents are unchanged when the models are equal.
 */
package com.elberex.profile.screens.search.page

import androidx.recyclerview.widget.DiffUtil
import com.elberex.profile.data.models.SearchItemModel

internal class SearchItemDiffCallback : DiffUtil.ItemCallback<SearchItemModel>() {
    override fun areItemsTheSame(
        oldItem: SearchItemModel,
        newItem: SearchItemModel
    ): Boolean {
        // Equal ids under different entity types count as different items.
        return oldItem.entityId == newItem.entityId && oldItem.entityType == newItem.entityType
    }

    override fun areContentsTheSame(
        oldItem: SearchItemModel,
        newItem: SearchItemModel
    ): Boolean {
        return oldItem == newItem
    }
}
