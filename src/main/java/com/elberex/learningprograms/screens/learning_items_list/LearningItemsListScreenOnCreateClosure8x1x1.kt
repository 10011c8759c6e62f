/*
 * Error handler for the categories flow that only prints the throwable's stack trace. It emits
 * nothing through the given collector.
 */
package com.elberex.learningprograms.screens.learning_items_list

import com.elberex.learningprograms.screens.learning_items_list.model.LearningCategoryUiModel
import kotlinx.coroutines.flow.FlowCollector

internal class LearningItemsListScreenOnCreateClosure8x1x1 :
    suspend (FlowCollector<List<LearningCategoryUiModel>>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<LearningCategoryUiModel>>, error: Throwable) {
        error.printStackTrace()
    }
}
