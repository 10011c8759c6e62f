/*
 * Applies each emitted toolbar state to the dashboard toolbar. It sets the title and turns the
 * menu icon layout, with its new marker shown or hidden, into the navigation icon image. The
 * messages item and its count are shown only when the state carries messages, and the navigation
 * click is rebound to open the drawer.
 */
package com.elberex.profile.screens.dashboard

import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import com.elberex.commonresources.views.CounterBadge
import com.elberex.core.gone
import com.elberex.core.utils.ViewUtils
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.visible
import com.elberex.profile.R
import com.elberex.screens.android.app.activity.ContainerActivity
import kotlinx.coroutines.flow.FlowCollector

internal class DashboardScreenOnCreateClosure7x1(
    private val toolbar: ElberexToolbar,
    private val menuIcon: View?,
    private val messageItem: CounterBadge?,
    private val messageMenuItem: MenuItem,
    private val screen: DashboardScreen
) : FlowCollector<DashboardViewModel.ToolbarState> {
    override suspend fun emit(value: DashboardViewModel.ToolbarState) {
        toolbar.title = value.title
        // When there is no menuIcon, icon is null, so the navigation icon is cleared.
        val icon = menuIcon?.let {
            val isNew: ImageView = it.findViewById(R.id.is_new)
            if (value.isNew) {
                isNew.visible()
            } else isNew.gone()
            // The marker's visibility must be set before this call, because the image is made from
            // the layout as it stands at this moment.
            ViewUtils.convertLayoutToImage(screen.context, it)
        }
        toolbar.navigationIcon = icon
        value.messages?.apply {
            messageItem?.setCount(count)
            messageMenuItem.isVisible = true
        } ?: run {
            messageMenuItem.isVisible = false
        }
        // The listener is set again on every emission, and the drawer opens only when the screen's
        // context is a ContainerActivity.
        toolbar.setNavigationOnClickListener {
            (screen.context as? ContainerActivity)?.openDrawer()
        }
    }
}
