/*
 * Keeps the screen's filter and the filter menu icon in step with the shared filter model. It
 * passes the current filter arguments and switches the icon between the given drawable and the
 * default one.
 */
package com.elberex.learningprograms.screens.learning_items_list

import android.graphics.drawable.Drawable
import android.view.MenuItem
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.model.LearningItemsSharedFilterModel
import kotlinx.coroutines.flow.FlowCollector

internal class LearningItemsListScreenOnCreateClosure7x1(
    private val screen: LearningItemsListScreen,
    private val filterMenuItem: MenuItem,
    private val filterDrawable: Drawable,
) : FlowCollector<LearningItemsSharedFilterModel?> {
    override suspend fun emit(value: LearningItemsSharedFilterModel?) {
        screen.filter.setArguments(value?.filter ?: emptyList())
        // A null model, a null filter and an empty filter all pass an empty list and show the
        // default icon.
        if (value?.filter?.isNotEmpty() == true) {
            filterMenuItem.icon = filterDrawable
        } else {
            filterMenuItem.setIcon(R.drawable.ic_filter)
        }
    }
}
