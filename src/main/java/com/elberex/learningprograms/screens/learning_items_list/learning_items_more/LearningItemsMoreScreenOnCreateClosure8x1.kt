/*
 * Keeps the screen's filter arguments and the filter menu icon in step with each emitted shared
 * filter model.
 */
package com.elberex.learningprograms.screens.learning_items_list.learning_items_more

import android.graphics.drawable.Drawable
import android.view.MenuItem
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.model.LearningItemsSharedFilterModel
import kotlinx.coroutines.flow.FlowCollector

internal class LearningItemsMoreScreenOnCreateClosure8x1(
    private val screen: LearningItemsMoreScreen,
    private val filterMenuItem: MenuItem,
    private val filterDrawable: Drawable
) : FlowCollector<LearningItemsSharedFilterModel?> {

    override suspend fun emit(value: LearningItemsSharedFilterModel?) {
        // A null model counts as an empty filter, so the arguments are reset to an empty list.
        screen.filter.setArguments(value?.filter ?: emptyList())
        // Only a non-null model with a non-empty filter shows filterDrawable; a null or empty
        // filter falls back to ic_filter.
        if (value != null && !value.filter.isEmpty()) {
            filterMenuItem.icon = filterDrawable
        } else {
            filterMenuItem.setIcon(R.drawable.ic_filter)
        }
    }
}
