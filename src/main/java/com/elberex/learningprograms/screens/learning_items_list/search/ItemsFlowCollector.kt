package com.elberex.learningprograms.screens.learning_items_list.search

import com.elberex.learningprograms.data.models.LearningSearchModel
import com.elberex.learningprograms.screens.learning_items_list.model.LearningSearchGroupUiModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns search results keyed by content type into search groups for the module's search screen:
 * each group counts its items and tracks come before programs, then the other types.
 */
internal class ItemsFlowCollector(
    private val collector: FlowCollector<Map<LearningSearchGroupUiModel, List<LearningSearchModel>>>,
    private val model: LearningItemsSearchViewModel,
    private val moduleId: Int
) : FlowCollector<Map<String, Any?>> {

    override suspend fun emit(value: Map<String, Any?>) {
        collector.emit(value.entries.associate { (type, items) ->
            val list = (items as? List<*>).orEmpty().filterIsInstance<LearningSearchModel>()
            val order = when (type) {
                "trajectory" -> 0
                "learning_programs" -> 1
                else -> 3
            }
            LearningSearchGroupUiModel(type = type, order = order, count = list.size) to list
        })
    }
}
