/*
 * Handles each emitted list of categories. It stops the analytics timer for either the first or a
 * later load, then submits the list to the items adapter, and in the submit callback scrolls to
 * the top if the screen requested a reset.
 */
package com.elberex.learningprograms.screens.learning_items_list

import androidx.recyclerview.widget.RecyclerView
import com.elberex.learningprograms.screens.learning_items_list.model.LearningCategoryUiModel
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.FlowCollector

internal class LearningItemsListScreenOnCreateClosure8x1x2(
    private val firstLoading: AtomicReference<Boolean?>,
    private val screen: LearningItemsListScreen,
    private val itemsAdapter: LearningItemsListAdapter,
    private val recyclerView: RecyclerView,
) : FlowCollector<List<LearningCategoryUiModel>> {
    override suspend fun emit(value: List<LearningCategoryUiModel>) {
        screen.analyticTracker.run {
            with(LearningItemsListScreen::class.java.name) {
                // Only an explicit true counts as the first load, so null and false both stop the
                // second-load timer. The flag is set false after its first use.
                if (firstLoading.get() == true) {
                    stopTrackFirstLoading(this)
                    firstLoading.set(false)
                } else {
                    stopTrackSecondLoading(this)
                }
            }
        }
        itemsAdapter.submitData(value) {
            // Clearing resetScroll afterwards keeps later submissions at the user's position until
            // the screen sets the flag again.
            if (screen.resetScroll) {
                recyclerView.scrollToPosition(0)
                itemsAdapter.resetScroll()
                screen.resetScroll = false
            }
        }
    }
}
