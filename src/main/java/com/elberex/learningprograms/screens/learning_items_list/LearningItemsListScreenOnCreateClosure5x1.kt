/*
 * Applies each toolbar state to the toolbar. It sets the title, redraws the navigation icon from
 * the menu icon layout with its new-marker shown or hidden, and makes the navigation button open
 * the drawer.
 */
package com.elberex.learningprograms.screens.learning_items_list

import android.view.View
import android.widget.ImageView
import com.elberex.core.gone
import com.elberex.core.utils.ViewUtils
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.visible
import com.elberex.learning_programs.R
import com.elberex.screens.android.app.activity.ContainerActivity
import kotlinx.coroutines.flow.FlowCollector

internal class LearningItemsListScreenOnCreateClosure5x1(
    private val toolbar: ElberexToolbar,
    private val menuIcon: View?,
    private val screen: LearningItemsListScreen,
) : FlowCollector<LearningItemsListViewModel.ToolbarState> {
    override suspend fun emit(value: LearningItemsListViewModel.ToolbarState) {
        toolbar.title = value.title
        // A null menuIcon clears the navigation icon. Otherwise the marker is updated before
        // conversion, so the image reflects the current isNew.
        toolbar.navigationIcon = menuIcon?.let {
            val isNew: ImageView = it.findViewById(R.id.is_new)
            if (value.isNew) {
                isNew.visible()
            } else {
                isNew.gone()
            }
            ViewUtils.convertLayoutToImage(screen.context, it)
        }
        // The listener is replaced on every emission. The as? cast leaves the click doing nothing
        // outside a ContainerActivity.
        toolbar.setNavigationOnClickListener {
            (screen.context as? ContainerActivity)?.openDrawer()
        }
    }
}
