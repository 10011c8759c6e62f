package com.elberex.learningprograms.screens.learning_items_list.diff

import androidx.recyclerview.widget.DiffUtil
import com.elberex.learningprograms.data.models.LearningItemModel

/**
 * The same learning item has the same id and module; its row is redrawn when any field changed.
 */
class LearningItemDiffCallback : DiffUtil.ItemCallback<LearningItemModel>() {
    override fun areItemsTheSame(oldItem: LearningItemModel, newItem: LearningItemModel) =
        oldItem.id == newItem.id && oldItem.moduleId == newItem.moduleId

    override fun areContentsTheSame(oldItem: LearningItemModel, newItem: LearningItemModel) = oldItem == newItem
}
