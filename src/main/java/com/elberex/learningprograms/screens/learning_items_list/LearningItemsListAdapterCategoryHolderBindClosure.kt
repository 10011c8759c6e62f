/*
 * Binds a category row by collecting the category's item lists and handing each one to the row's
 * nested adapter. The row's scroll is reset only on the first submission.
 */
package com.elberex.learningprograms.screens.learning_items_list

import com.elberex.learningprograms.screens.learning_items_list.model.LearningCategoryUiModel
import kotlinx.coroutines.CoroutineScope

internal class LearningItemsListAdapterCategoryHolderBindClosure(
    private val item: LearningCategoryUiModel,
    private val holder: LearningItemsListAdapter.CategoryHolder,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Scroll position is reset only once, after the first submitted list
        var isFirstLoading = true
        // The flag is local to this call, so each new bind of a holder gets exactly one reset of
        // its own.
        item.items.collect { items ->
            holder.adapter.submitData(items) {
                if (isFirstLoading) {
                    holder.resetScroll()
                    isFirstLoading = false
                }
            }
        }
    }
}
