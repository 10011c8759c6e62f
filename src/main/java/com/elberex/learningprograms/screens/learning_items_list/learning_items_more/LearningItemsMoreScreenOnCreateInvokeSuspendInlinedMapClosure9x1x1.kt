/*
 * Exposes a flow of category lists as a flow of item lists; nothing reaches the toolbar or
 * downstream until collect runs.
 */
package com.elberex.learningprograms.screens.learning_items_list.learning_items_more

import com.elberex.core.view.ElberexToolbar
import com.elberex.learningprograms.data.models.LearningItemModel
import com.elberex.learningprograms.screens.learning_items_list.model.LearningCategoryUiModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LearningItemsMoreScreenOnCreateInvokeSuspendInlinedMapClosure9x1x1(
    private val flow: Flow<List<LearningCategoryUiModel>>,
    private val toolbar: ElberexToolbar
) : Flow<List<LearningItemModel>> {

    override suspend fun collect(
        collector: FlowCollector<List<LearningItemModel>>
    ) {
        // Each collect call makes its own FirstCategoryItemsCollector, so every collector triggers
        // its own toolbar updates.
        flow.collect(FirstCategoryItemsCollector(collector, toolbar))
    }
}
