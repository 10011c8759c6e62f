/*
 * Turns each list of categories into one list of items, so every upstream emission produces
 * exactly one downstream emission, and it updates the toolbar title before forwarding.
 */
package com.elberex.learningprograms.screens.learning_items_list.learning_items_more

import com.elberex.core.view.ElberexToolbar
import com.elberex.learningprograms.data.models.LearningItemModel
import com.elberex.learningprograms.screens.learning_items_list.model.LearningCategoryUiModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.firstOrNull

// Shows the first category's name in the toolbar and emits the first list of its items.
class FirstCategoryItemsCollector(
    private val collector: FlowCollector<List<LearningItemModel>>,
    private val toolbar: ElberexToolbar
) : FlowCollector<List<LearningCategoryUiModel>> {

    override suspend fun emit(value: List<LearningCategoryUiModel>) {
        val firstCategory = value.firstOrNull()
        firstCategory?.let { toolbar.setTitle(it.category.name) }
        // Only the first inner list of the first category is forwarded. With no category, or no
        // first inner list, emptyList() is emitted and the title stays as it was.
        val items = firstCategory?.items?.firstOrNull() ?: emptyList()
        collector.emit(items)
    }
}
