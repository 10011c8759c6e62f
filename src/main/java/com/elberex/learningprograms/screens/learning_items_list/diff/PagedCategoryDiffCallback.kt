package com.elberex.learningprograms.screens.learning_items_list.diff

import androidx.recyclerview.widget.DiffUtil
import com.elberex.learningprograms.screens.learning_items_list.model.LearningCategoryUiModel

/**
 * A category row is the same when its category is; its items update through their own flow.
 */
class PagedCategoryDiffCallback : DiffUtil.ItemCallback<LearningCategoryUiModel>() {
    override fun areItemsTheSame(oldItem: LearningCategoryUiModel, newItem: LearningCategoryUiModel) =
        oldItem.category.id == newItem.category.id

    override fun areContentsTheSame(oldItem: LearningCategoryUiModel, newItem: LearningCategoryUiModel) =
        oldItem.category == newItem.category
}
