/*
 * Receives each tag list and replaces the contents of the screen's tags adapter with one
 * ComponentData per tag, in the incoming order.
 */
package com.elberex.learningprograms.screens.learning_items_list.learning_items_more

import com.elberex.core.data.ComponentData
import com.elberex.learningprograms.screens.learning_items_list.model.TagUiModel
import kotlinx.coroutines.flow.FlowCollector

internal class LearningItemsMoreScreenOnCreateClosure7x1(
    private val screen: LearningItemsMoreScreen
) : FlowCollector<List<TagUiModel>> {

    override suspend fun emit(value: List<TagUiModel>) {
        // Each TagUiModel is wrapped in LearningItemsMoreScreenOnCreateItemsClosure7x1x1x1 before
        // going into ComponentData, and an empty list reaches setItems as an empty list.
        val tagsData = value.map { ComponentData(LearningItemsMoreScreenOnCreateItemsClosure7x1x1x1(it)) }
        screen.tagsAdapter.setItems(tagsData)
    }
}
