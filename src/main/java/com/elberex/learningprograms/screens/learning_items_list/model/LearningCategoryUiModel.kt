/*
 * Pairs a category with a flow that emits lists of its learning items over time.
 */
package com.elberex.learningprograms.screens.learning_items_list.model

import com.elberex.categories.data.model.CategoryModel
import com.elberex.learningprograms.data.models.LearningItemModel
import kotlinx.coroutines.flow.Flow

class LearningCategoryUiModel(
    val category: CategoryModel,
    val items: Flow<List<LearningItemModel>>
)
