/*
 * Adapts a flow of string-keyed maps into a flow of search groups, each with its item list. Each
 * downstream collector is wrapped in an ItemsFlowCollector that also gets the view model and
 * module id, so nothing is read until collect is called.
 */
package com.elberex.learningprograms.screens.learning_items_list.search

import com.elberex.learningprograms.data.models.LearningSearchModel
import com.elberex.learningprograms.screens.learning_items_list.model.LearningSearchGroupUiModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ItemsFlowMapper(
    private val flow: Flow<Map<String, Any?>>,
    private val model: LearningItemsSearchViewModel,
    private val moduleId: Int
): Flow<Map<LearningSearchGroupUiModel, List<LearningSearchModel>>> {
    override suspend fun collect(
        collector: FlowCollector<Map<LearningSearchGroupUiModel, List<LearningSearchModel>>>
    ) = flow.collect(ItemsFlowCollector(collector, model, moduleId))
}
