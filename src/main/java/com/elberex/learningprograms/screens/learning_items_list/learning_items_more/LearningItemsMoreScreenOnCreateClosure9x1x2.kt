/*
 * Forwards each emitted list of learning items unchanged to the screen's items adapter through
 * submitData.
 */
package com.elberex.learningprograms.screens.learning_items_list.learning_items_more

import com.elberex.learningprograms.data.models.LearningItemModel
import kotlinx.coroutines.flow.FlowCollector

internal class LearningItemsMoreScreenOnCreateClosure9x1x2(
    private val screen: LearningItemsMoreScreen
) : FlowCollector<List<LearningItemModel>> {

    override suspend fun emit(value: List<LearningItemModel>) {
        screen.itemsAdapter.submitData(value)
    }
}
