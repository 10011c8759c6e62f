/*
 * Shows the details of one learning trajectory, identified by a module id and an id passed in as
 * Arguments, under a collapsing app bar with a list that puts a certificate section above paged
 * learning nodes. onCreate looks up the views and builds the adapters and item decorations. It
 * then launches coroutines in lifeCycleScope that collect view-model flows for support info, main
 * data, favorites, nodes, the next node, reviews and comments, handing each result to a collector
 * object built with the views it updates. If the arguments are not Arguments, only the support
 * flow runs. The internal helper methods handle item clicks, comments, favorites and sharing.
 */
package com.elberex.learningprograms.screens.details_trajectory

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.app.BaseApp
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.toPx
import com.elberex.core.utils.TintUtils
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.decorators.SpaceItemDecorator
import com.elberex.learning_programs.R
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.models.LearningItemModel
import com.elberex.learningprograms.data.models.LearningNodeModel
import com.elberex.learningprograms.deeplinks.LearningItemsFormatter
import com.elberex.learningprograms.deeplinks.LearningProgramFormatter
import com.elberex.learningprograms.deeplinks.LearningProgramFormatterArguments
import com.elberex.learningprograms.dialogs.NodeCompleteDialog
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.learningprograms.ui.DashedItemDecorator
import com.elberex.learningprograms.ui.DetailedDeadlineStringProvider
import com.elberex.learningprograms.ui.NodeDeadlineStringProvider
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.google.android.material.appbar.AppBarLayout
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlin.math.abs
import kotlin.math.min

class TrajectoryDetailsScreen : ElberexScreen() {
    /**
     * Resolved eagerly when the screen is constructed, unlike the lazy fields below, and passed to
     * the nodes adapter.
     */
    private val iconProvider =
        BaseApp.application.assembly.getInstance(ContentIconProvider::class.java)

    /**
     * Each lazy delegate resolves its instance on first access. elberexTimeHandler and viewModel
     * are first touched inside onCreate, while networkStateProvider is first touched only by the
     * click helpers.
     */
    private val elberexTimeHandler: ElberexTimeHandler by lazy(TrajectoryDetailsScreenSpecialInlinedLazyInjectClosure)
    internal val viewModel: TrajectoryDetailsViewModel by lazy(TrajectoryDetailsScreenSpecialInlinedViewModelsClosure(this))
    internal val analyticTracker: LearningProgramsAnalyitcService by lazy(TrajectoryDetailsScreenSpecialInlinedLazyInjectClosure2)
    private val networkStateProvider: NetworkStateProvider by lazy(TrajectoryDetailsScreenSpecialInlinedLazyInjectClosure3)

    /**
     * id is the trajectory id: it is sent as trackId to the program screen and as the certificate
     * id. moduleId and id are always passed as a pair to view-model requests.
     */
    data class Arguments(val moduleId: Int, val id: Int) : ScreenArguments
    /**
     * Null unless something outside this class assigns it. It is forwarded unchanged to the
     * program screen in onItemClick.
     */
    var analyticData: LearningProgramsAnalyitcService.AnalyticData? = null

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View =
        layoutInflater.inflate(R.layout.screen_detalization_trajectory, container, false)

    override fun onCreate() {
        super.onCreate()

        // Views are looked up once here and captured by the listeners and collector objects below,
        // so they must exist in screen_detalization_trajectory.
        val backContainer = root.findViewById<View>(R.id.ic_back_container)
        val favoriteContainer = root.findViewById<View>(R.id.ic_favorite_container)
        val favoriteIconScroll = root.findViewById<ImageView>(R.id.favorite_lp)
        val shareContainer = root.findViewById<View>(R.id.share_container)

        val imageView = root.findViewById<ElberexImageComponentView>(R.id.image)
        val necessarityView = root.findViewById<View>(R.id.is_necessarity)
        val rating = root.findViewById<View>(R.id.is_rating)
        val offline = root.findViewById<View>(R.id.is_offline)
        val title = root.findViewById<TextView>(R.id.title)
        val points = root.findViewById<TextView>(R.id.points)
        val takeDateInfo = root.findViewById<StatusTextView>(R.id.take_to_date)
        val moreAbout = root.findViewById<View>(R.id.more_about)
        val nodesList = root.findViewById<RecyclerView>(R.id.list)
        val separatorCollapsed = root.findViewById<View>(R.id.separator_collapsed)

        val appBar = root.findViewById<AppBarLayout>(R.id.appBar)
        val commentContainer = root.findViewById<View>(R.id.comment_container)
        val commentBadge = root.findViewById<StatusTextView>(R.id.comment_badge)

        val progressText = root.findViewById<TextView>(R.id.progress_text)
        val progressTitle = root.findViewById<TextView>(R.id.progress_title)
        val progressSubtitle = root.findViewById<TextView>(R.id.progress_subtitle)
        val progressBar = root.findViewById<ProgressBar>(R.id.progress)

        val startButton = root.findViewById<ElberexButtonView>(R.id.btn_start)
        val emptyView = root.findViewById<EmptyFrameView>(R.id.empty_view)
        val nodeEmptyView = root.findViewById<EmptyFrameView>(R.id.empty_nodes_view)

        // The menu must be inflated before the findItem calls below, or those lookups have nothing
        // to find.
        val toolbar = root.findViewById<ElberexToolbar>(R.id.toolbar).apply {
            inflateMenu(R.menu.menu_share_favorite)
        }
        // Both items are nullable, which is why the offset listener reaches them through safe
        // calls.
        val favoriteMenuItem = toolbar.menu.findItem(R.id.favorite)
        val shareMenuItem = toolbar.menu.findItem(R.id.share)
        val detailedDeadlineStringProvider = DetailedDeadlineStringProvider(context, elberexTimeHandler)
        val nodeDeadline = NodeDeadlineStringProvider(context, elberexTimeHandler)
        // onBottomReached asks the view model for the next page of nodes. It does nothing when the
        // arguments are not Arguments.
        val adapter = LearningNodesAdapter(
            iconProvider = iconProvider,
            deadlineProvider = nodeDeadline,
            timeHandler = elberexTimeHandler,
            onBottomReached = {
                (arguments as? Arguments)?.run { viewModel.requestNodeList(this.moduleId, this.id) }
            },
            onClick = { data: LearningNodeModel ->
                when {
                    // A locked node opens the same Locked dialog and analytics event as
                    // onLockedClick, instead of navigating.
                    data.isLocked -> {
                        analyticTracker.sendTrackOpenLockedEvent()
                        showDialog(NodeCompleteDialog(NodeCompleteDialog.Status.Locked()))
                    }
                    else -> {
                        // This return leaves only the click lambda, so nothing is sent or opened
                        // without valid arguments.
                        val arg = (arguments as? Arguments) ?: return@LearningNodesAdapter
                        analyticTracker.sendTrackOpenProgramEvent()
                        onItemClick(arg.id, data.item)
                    }
                }
            },
            onLockedClick = {
                analyticTracker.sendTrackOpenLockedEvent()
                showDialog(NodeCompleteDialog(NodeCompleteDialog.Status.Locked()))
            }
        )

        // The certificate click navigates with the "trajectory" type and the trajectory id, and is
        // ignored without valid arguments.
        val certificateAdapter = CertificateAdapter(onClickListener = {
            val argument = (arguments as? Arguments) ?: return@CertificateAdapter
            BaseRouter.navigateToCertificateScreen("trajectory", argument.id)
                .also(this::navigate)
        })

        // The certificate rows come first and the node rows follow. Isolated view types and
        // isolated stable ids keep the two adapters' type numbers and item ids from clashing.
        val concatAdapter = ConcatAdapter(
            ConcatAdapter.Config.Builder()
                .setIsolateViewTypes(true)
                .setStableIdMode(ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
                .build(),
            certificateAdapter,
            adapter
        )

        nodesList.layoutManager = LinearLayoutManager(context)
        nodesList.adapter = concatAdapter
        // Both decorations are added only if the dashed drawable resolves; if it returns null,
        // neither is added. The 8f spacing is converted to pixels first.
        ContextCompat.getDrawable(context, R.drawable.sh_dashed_line)?.let {
            nodesList.addItemDecoration(DashedItemDecorator(context, it))
            nodesList.addItemDecoration(
                SpaceItemDecorator(context.toPx(8f), 0, TrajectoryDetailsScreenOnCreateClosure1x1(certificateAdapter))
            )
        }
        // The height is read once at this point and never re-read, so later toolbar resizes do not
        // affect the offset math.
        val toolbarHeight = toolbar.height
        val buttonDeltaXMax = context.toPx(8f)

        // The -1 sentinel cannot equal a collapse fraction built from abs(), so the first callback
        // always applies.
        var previousOffset = -1f
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, verticalOffset ->
            val maxScrollAmount = appBar.totalScrollRange
            // Collapse fraction, where 1 means the toolbar area alone remains. For example, with a
            // scroll range of 400, a toolbar height of 100 and an offset of -150, the result is
            // 150 / 300 = 0.5. The value can exceed 1 near full collapse.
            val offset = abs(verticalOffset).toFloat() / (appBar.totalScrollRange - toolbarHeight)
            // Repeated offsets are skipped so the view properties below are not set again to the
            // same values.
            if (previousOffset == offset) return@OnOffsetChangedListener
            previousOffset = offset

            // The fade and slide are applied only when the app bar can actually scroll. At offset
            // 0.5, back moves left by half of the 8f pixel delta, favorite moves right by half,
            // and share moves right by the full delta.
            if (maxScrollAmount > 0) {
                // Doubling the offset makes the toolbar fully opaque once the bar is halfway
                // collapsed.
                toolbar.alpha = (min(1f, offset * 2))
                backContainer.translationX = -buttonDeltaXMax * offset
                favoriteContainer.translationX = buttonDeltaXMax.toFloat() * offset
                shareContainer.translationX = buttonDeltaXMax.toFloat() * 2f * offset
            }
            // The separator and the toolbar favorite and share items show, and are enabled, only
            // at full collapse. Below that they are hidden and disabled.
            if (offset >= 1) {
                separatorCollapsed.visibility = View.VISIBLE
                favoriteMenuItem?.setVisible(true)
                favoriteMenuItem?.isEnabled = true
                shareMenuItem?.setVisible(true)
                shareMenuItem?.isEnabled = true
            } else {
                separatorCollapsed.visibility = View.GONE
                favoriteMenuItem?.setVisible(false)
                favoriteMenuItem?.isEnabled = false
                shareMenuItem?.setVisible(false)
                shareMenuItem?.isEnabled = false
            }
        })

        // навигация назад
        toolbar.setNavigationOnClickListener { navigate(Navigation.Back()) }
        backContainer.setOnClickListener { navigate(Navigation.Back()) }

        // One mutable flag shared by the main data collector and the review collector, which both
        // receive this same reference.
        val isFeedBackDialogShowed = AtomicReference<Boolean?>(false)
        // Passed only to the main data collector.
        val feedBackStates = listOf(StatusMaterial.FAILURE, StatusMaterial.SUCCESS)

        // Both empty views start in Loading until their flows report otherwise.
        nodeEmptyView.setState(EmptyFrameView.State.Loading)
        emptyView.setState(EmptyFrameView.State.Loading)
        // Inflated with emptyView as parent only for layout params, without attaching it. It
        // becomes emptyView's view for the List state and is also handed to the support collector.
        val emptySupportView = LayoutInflater.from(context).run {
            inflate(R.layout.screen_empty_support_toolbar, emptyView, false)
        }
        val emptySupportToolbar = emptySupportView.findViewById<ElberexToolbar>(R.id.toolbar).apply {
            setTitle(R.string.common_nothing_here_error_text)
            setNavigationOnClickListener { navigate(Navigation.Back()) }
        }
        emptyView.setStateView(EmptyFrameView.State.List, emptySupportView)

        // After each page update, the node placeholder shows only when the paged snapshot holds no
        // items.
        adapter.addOnPagesUpdatedListener { _, snapshot ->
            nodeEmptyView.visibility = if (snapshot.isEmpty()) View.VISIBLE else View.GONE
        }

        // Launched before the argument check, so the support flow runs even when the arguments are
        // missing.
        lifeCycleScope.launch {
            viewModel.requestSupport()
                .collect(TrajectoryDetailsScreenOnCreateClosure7x1(emptySupportView, this@TrajectoryDetailsScreen))
        }
        // Returning here skips every later collector, the lifecycle listener and requestAnyData.
        val arg = (arguments as? Arguments) ?: return
        lifeCycleScope.launch {
            // onStart, onEach and catch all drive emptyView. catch handles errors from the request
            // and the upstream operators, but not from the final collector.
            viewModel.request(arg.moduleId, arg.id)
                .onStart(TrajectoryDetailsScreenOnCreateClosure8x1x1(emptyView))
                .onEach(TrajectoryDetailsScreenOnCreateClosure8x1x2(emptyView))
                .catch(TrajectoryDetailsScreenOnCreateClosure8x1x3(emptyView))
                .collect(
                    TrajectoryDetailsScreenOnCreateClosure8x1x4(
                        emptyView,
                        isFeedBackDialogShowed,
                        imageView,
                        necessarityView,
                        rating,
                        offline,
                        title,
                        toolbar,
                        points,
                        this@TrajectoryDetailsScreen,
                        takeDateInfo,
                        detailedDeadlineStringProvider,
                        feedBackStates,
                        progressBar,
                        progressText,
                        progressTitle,
                        progressSubtitle,
                        favoriteMenuItem,
                        favoriteContainer,
                        shareMenuItem,
                        shareContainer,
                        moreAbout,
                        this,
                        commentContainer,
                        certificateAdapter,
                        arg
                    )
                )
        }

        // The collector gets the screen, the favorite menu item and the scroll icon, the same pair
        // of views that updateIsFavorite updates.
        lifeCycleScope.launch {
            viewModel.favoritesFlow.collect(
                TrajectoryDetailsScreenOnCreateClosure8x2x1(this@TrajectoryDetailsScreen, favoriteMenuItem, favoriteIconScroll)
            )
        }

        // Collected with no action, so the emitted values are dropped and the flow is kept running
        // only for its effects inside the view model.
        lifeCycleScope.launch { viewModel.getNodesUpdatesList(arg.moduleId, arg.id).collect() }

        // Node pages flow into the adapter, while nodeEmptyView follows the start and error
        // stages.
        lifeCycleScope.launch {
            viewModel
                .getNodesList(arg.moduleId, arg.id)
                .onStart(TrajectoryDetailsScreenOnCreateClosure8x4x1(nodeEmptyView))
                .catch(TrajectoryDetailsScreenOnCreateClosure8x4x2(nodeEmptyView))
                .collect(TrajectoryDetailsScreenOnCreateClosure8x4x3(nodeEmptyView, adapter))
        }

        lifeCycleScope.launch {
            viewModel.getNextNode().collect(
                TrajectoryDetailsScreenOnCreateClosure8x5x1(startButton, this@TrajectoryDetailsScreen, arg)
            )
        }

        // Null reviews are dropped before the collector, which also shares isFeedBackDialogShowed
        // with the main data collector.
        lifeCycleScope.launch {
            viewModel.reviewFlow
                .filterNotNull()
                .collect(TrajectoryDetailsScreenOnCreateClosure8x6x1(isFeedBackDialogShowed, this@TrajectoryDetailsScreen, arg))
        }

        lifeCycleScope.launch {
            viewModel.commentsFlow.collect(
                TrajectoryDetailsScreenOnCreateClosure8x7x1(commentBadge, this@TrajectoryDetailsScreen)
            )
        }

        // Content is requested again each time the screen is shown, before the base handling runs.
        addLifecycleListener(object : Screen.LifecycleListener {
            override fun onShowed() {
                viewModel.requestContent(arg.moduleId, arg.id)
                super.onShowed()
            }
        })
        // Called last in onCreate, after every collector has been launched.
        viewModel.requestAnyData()
    }

    /**
     * Opening is blocked only when the network is down and the item is not available offline. The
     * trajectory id goes to the program screen as trackId.
     */
    internal fun onItemClick(trackId: Int, item: LearningItemModel) {
        if (!networkStateProvider.isConnected() && !item.offline.isAvailable) {
            showMessage(CommonMessage.NoNetworkError())
            return
        }

        LearningProgramsRouter.toProgramScreen(item.id, trackId = trackId, analyticData = analyticData).let(this::navigate)
    }

    /**
     * The comment screen has no offline path; without a network connection, only the error message
     * is shown.
     */
    internal fun onCommentClick(data: LearningItemModel) {
        if (networkStateProvider.isConnected()) {
            LearningProgramsRouter.toCommentScreen("trajectory", data.id).let(this::navigate)
        } else {
            showMessage(CommonMessage.NoNetworkError())
        }
    }

    /**
     * The same tinted drawable object is set on both the menu item and the scroll icon, so the two
     * always match.
     */
    internal fun updateIsFavorite(value: Boolean, favoriteMenuItem: MenuItem, favoriteIconScroll: ImageView) {
        val drawable = if (value) {
            TintUtils.setDrawableTint(context, R.drawable.ic_bookmark_active, R.color.favoriteActive)
        } else {
            TintUtils.setDrawableTint(context, R.drawable.ic_bookmark, R.color.navBarElement)
        }

        favoriteMenuItem.icon = drawable
        favoriteIconScroll.setImageDrawable(drawable)
    }

    /**
     * The new state is the inverse of the current favoritesFlow value. The snackbar is chosen from
     * this requested state right after the view-model call, not from any later flow update.
     */
    internal fun onFavoriteClick(item: LearningItemModel) {
        val args = (arguments as? Arguments) ?: return
        val isFavorite = !viewModel.favoritesFlow.value
        viewModel.onFavoriteClick(args.moduleId, item, isFavorite)
        if (isFavorite) {
            FavoriteAddedSnackBar.invoke(root)
        } else {
            FavoriteRemovedSnackBar.invoke(root)
        }
    }

    /**
     * programId becomes the formatter's trackId. The formatted web URL is wrapped into a
     * share-link navigation.
     */
    internal fun onShareClick(programId: Int, moduleId: Int) {
        val formatterArguments = LearningItemsFormatter.Arguments(moduleId, trackId = programId)
        LearningItemsFormatter().formatWebUrl(formatterArguments).let { BaseRouter.toShareLink(it) }.let(this::navigate)
    }

    /**
     * The comment count is requested on every resume, not only once in onCreate.
     */
    override fun onResume() {
        super.onResume()
        val arg = (arguments as? Arguments) ?: return
        viewModel.requestCommentsCount(arg.moduleId, arg.id)
    }
}
