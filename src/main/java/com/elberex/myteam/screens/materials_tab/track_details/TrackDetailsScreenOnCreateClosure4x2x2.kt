/*
 * Applies each TrackDetailsModel emitted by a flow to the track details screen. Each emission sets
 * the toolbar title from the screen arguments, rebinds the header, hands the nodes to the items
 * adapter, shows either the empty view or the list, and stops the refresh spinner.
 */
package com.elberex.myteam.screens.materials_tab.track_details

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common.view.OneViewAdapter
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.view.ElberexToolbar
import com.elberex.myteam.R
import com.elberex.myteam.data.models.TrackDetailsModel
import com.elberex.myteam.widgets.TrackDetailsDeadlineStringProvider
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import kotlinx.coroutines.flow.FlowCollector

internal class TrackDetailsScreenOnCreateClosure4x2x2(
    private val toolbar: ElberexToolbar,
    private val screen: TrackDetailsScreen,
    private val headerAdapter: OneViewAdapter,
    private val itemsAdapter: TeamTrackNodesAdapter,
    private val emptyView: EmptyFrameView,
    private val list: RecyclerView,
    private val refreshLayout: SwipyRefreshLayout,
    private val deadlineDictionary: TrackDetailsDeadlineStringProvider,
) : FlowCollector<TrackDetailsModel> {

    override suspend fun emit(value: TrackDetailsModel) {
        // A missing or differently typed arguments object gives null here rather than an
        // exception, and that null goes to setTitle.
        val args = screen.arguments as? TrackDetailsScreen.Arguments
        toolbar.setTitle(args?.userName)
        headerAdapter.setView(
            R.layout.item_material_header,
            TrackDetailsScreenOnCreateClosure4x2x2x1(value, screen, deadlineDictionary),
        )
        itemsAdapter.submitData(value.nodes)
        emptyView.setState(EmptyFrameView.State.List)
        // Checks the nodes just given rather than the adapter's count, so the empty view follows
        // them. Exactly one of the empty view and the list is visible.
        emptyView.visibility = if (value.nodes.isEmpty()) View.VISIBLE else View.GONE
        list.visibility = if (emptyView.visibility == View.GONE) View.VISIBLE else View.GONE
        // Cleared last on every emission, empty or not, so a pull-to-refresh finishes once the new
        // data is shown.
        refreshLayout.isRefreshing = false
    }
}
