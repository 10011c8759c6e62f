/*
 * Shows one team member's learning track as a list with a header, backed by TrackDetailsViewModel.
 * onCreate wires the views and listeners, then starts two collections in lifeCycleScope: one shows
 * or hides the reward button, the other collects the track for the trackId, userId and managerId
 * in Arguments and passes each non-null result to TrackDetailsScreenOnCreateClosure4x2x2.
 * viewModel.request() is called on every resume and on each pull-to-refresh. If arguments is not
 * an Arguments instance, neither the track collection nor the reward click listener is set up, and
 * the empty view stays in Loading.
 */
package com.elberex.myteam.screens.materials_tab.track_details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common.view.OneViewAdapter
import com.elberex.common_utils.navigation.Navigation
import com.elberex.common_utils.notification.Message
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.ElberexToolbar
import com.elberex.learningprograms.ui.DashedItemDecorator
import com.elberex.learningprograms.ui.NodeDeadlineStringProvider
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.R
import com.elberex.myteam.widgets.TrackDetailsDeadlineStringProvider
import com.elberex.screens.ScreenArguments
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch

class TrackDetailsScreen : ElberexScreen() {
    private val viewModel: TrackDetailsViewModel by lazy(TrackDetailsScreenSpecialInlinedViewModelsClosure(this))

    /**
     * Internal so that TrackDetailsScreenOnCreateClosure4x2x2x1 can format dates through its
     * screen reference.
     */
    internal val timeHandler: ElberexTimeHandler by lazy(TrackDetailsScreenSpecialInlinedLazyInjectClosure)
    private val contentIconProvider: ContentIconProvider by lazy(TrackDetailsScreenSpecialInlinedLazyInjectClosure2)
    private val tracker: MyTeamAnalyticService by lazy(TrackDetailsScreenSpecialInlinedLazyInjectClosure3)

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_myteam_trajectory_details, container, false)
    }

    override fun onCreate() {
        super.onCreate()

        val headerAdapter = OneViewAdapter()
        // A node click does nothing unless arguments is an Arguments instance. An available node
        // opens program details with the node id as programId, and any other node shows a
        // not-available message.
        val adapter = TeamTrackNodesAdapter(
            contentIconProvider = contentIconProvider,
            NodeDeadlineStringProvider(context, timeHandler)
        ) { node ->
            (arguments as? Arguments)?.let { arguments ->
                if (node.isAvailable) {
                    navigate(
                        MyTeamAndroidRouter.toProgramDetailsScreen(
                            programId = node.id,
                            userId = arguments.userId,
                            managerId = arguments.managerId,
                            userName = arguments.userName
                        )
                    )
                } else {
                    showMessage(Message.Resource(R.string.common_material_details_not_available_error_text))
                }
            }
        }

        val toolbar = root.findViewById<ElberexToolbar>(R.id.toolbar)
        val list = root.findViewById<RecyclerView>(R.id.list)
        val emptyView = root.findViewById<EmptyFrameView>(R.id.empty_view)
        val refreshLayout = root.findViewById<SwipyRefreshLayout>(R.id.refresh_layout)
        val rewardButton = root.findViewById<FloatingActionButton>(R.id.actions)

        toolbar.setNavigationOnClickListener {
            navigate(Navigation.Back())
        }

        list.layoutManager = LinearLayoutManager(context)
        // headerAdapter's rows come first, followed by the node rows.
        list.adapter = ConcatAdapter(headerAdapter, adapter)
        list.addItemDecoration(
            DashedItemDecorator(
                context = context,
                drawable = ContextCompat.getDrawable(context, R.drawable.sh_dashed_line)
            )
        )

        // The screen starts in Loading, and the failure handler below switches it to Network.
        emptyView.setState(EmptyFrameView.State.Loading)

        // A pull-to-refresh only asks the view model to reload. On failure the retry handler stops
        // the spinner.
        refreshLayout.setOnRefreshListener {
            viewModel.request()
        }

        // Created once per onCreate and handed to the collector for the header's deadline text.
        val deadlineDictionary = TrackDetailsDeadlineStringProvider(context, timeHandler)

        lifeCycleScope.launch {
            // Each emitted Boolean shows or hides the button, for as long as lifeCycleScope is
            // active.
            viewModel.getRewardButton().collect {
                if (it) rewardButton.show() else rewardButton.hide()
            }
        }

        (arguments as? Arguments)?.let { arguments ->
            rewardButton.setOnClickListener {
                navigate(
                    MyTeamAndroidRouter.toRewardActions(
                        arguments.userId,
                        arguments.managerId
                    )
                )
            }

            lifeCycleScope.launch {
                // retryWhen returns true, so it resubscribes after every failure with no limit.
                // filterNotNull then drops null emissions, so the collector only sees loaded
                // tracks.
                viewModel.getTrackDetails(arguments.trackId, arguments.userId, arguments.managerId)
                    .retryWhen { cause, _ ->
                        // On failure: report the error, show the network state and stop refreshing
                        showMessage(CommonMessage.error(cause))
                        // This replaces the Loading state set at creation.
                        emptyView.setState(EmptyFrameView.State.Network)
                        refreshLayout.setRefreshing(false)
                        // requestFlow replays nothing, so collection resumes with the next request(),
                        // from a pull-to-refresh or a resume.
                        true
                    }
                    .filterNotNull()
                    .collect(
                        TrackDetailsScreenOnCreateClosure4x2x2(
                            toolbar,
                            this@TrackDetailsScreen,
                            headerAdapter,
                            adapter,
                            emptyView,
                            list,
                            refreshLayout,
                            deadlineDictionary
                        )
                    )
            }
        }

        // The analytics event is sent once per onCreate, whether or not loading succeeds.
        tracker.sendEmployeeTrackDetails()
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, including the first. onCreate itself never calls request().
        viewModel.request()
    }

    /**
     * userName is only forwarded to the program details screen. The ids also feed the track
     * request and the reward actions route.
     */
    class Arguments(
        val trackId: Int,
        val userId: Int,
        val managerId: Int,
        val userName: String
    ) : ScreenArguments
}
