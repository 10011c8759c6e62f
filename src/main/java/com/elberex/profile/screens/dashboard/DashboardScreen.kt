/*
 * Builds the dashboard screen: a toolbar, a pull-to-refresh RecyclerView of widgets, and a sync
 * button with an error indicator. onCreate wires the views, then starts three lifeCycleScope
 * coroutines that collect the view model's widget, toolbar and avatar flows into closures. After
 * that it asks the view model for data, and onResume, pull-to-refresh and a finished sync ask
 * again through requestUpdate. Every widget tap goes to one listener, which switches on the widget
 * type string and the optional integer and argument. In most branches it looks up a module
 * configuration by type name and navigates through ProfileAndroidRouter with that module id. The
 * screen also acts as the FullSyncListener for syncs it starts, and shows or hides the sync error
 * view depending on the outcome.
 */
package com.elberex.profile.screens.dashboard

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.RotateAnimation
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common_utils.navigation.Navigation
import com.elberex.common_utils.notification.Message
import com.elberex.commonresources.views.CounterBadge
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.data.Category
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasMaterialsComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsTrajectoryComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.LinkUseTokenComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.ResultType
import com.elberex.core.data.Reward
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.ViewsComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.profile.progress.month_focus.adapter.PairData
import com.elberex.core.services.FullSyncListener
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.services.time.ElberexCountDownTimer
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.results_widget.ContinueData
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetListComponentData
import com.elberex.core.toBoolean
import com.elberex.core.toInt
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.screens.employee_details.EmployeeDetailsArgument
import com.elberex.profile.ProfileAnalyticService
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.profile.R
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter
import com.elberex.profile.screens.dashboard.adapter.discover.DiscoverPair
import com.elberex.profile.screens.dashboard.adapter.favorites.FavoriteClickArguments
import com.elberex.profile.screens.dashboard.adapter.month_focus.MonthFocusItemHolder
import com.elberex.screens.ScreenArguments
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements FullSyncListener so it can pass itself to FullSyncService.sync and get the outcome
 * back through the four onSync callbacks near the end of the class.
 */
class DashboardScreen : ElberexScreen(), FullSyncListener {

    /**
     * The view model and each service below use Kotlin lazy delegation, so each initializer runs
     * on first access (in onCreate or in a click handler) and the same instance is reused
     * afterwards.
     */
    internal val viewModel: DashboardViewModel by lazy(DashboardScreenSpecialInlinedViewModelsClosure(this))
    /**
     * tracker sends plain action names such as "dashboard_kpi_btn", while analyticTracker further
     * down sends the profile-specific favorite and banner events.
     */
    private val tracker: AnalyticManager by lazy(DashboardScreenSpecialInlinedLazyInjectClosure)
    private val configurationManager: ConfigurationManager by lazy(DashboardScreenSpecialInlinedLazyInjectClosure2)
    internal val userStorage: UserStorage by lazy(DashboardScreenSpecialInlinedLazyInjectClosure3)
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider by lazy(DashboardScreenSpecialInlinedLazyInjectClosure4)
    private val analyticTracker: ProfileAnalyticService by lazy(DashboardScreenSpecialInlinedLazyInjectClosure5)
    private val hapticsService: HapticsService by lazy(DashboardScreenSpecialInlinedLazyInjectClosure6)
    private val fullSyncService: FullSyncService by lazy(DashboardScreenSpecialInlinedLazyInjectClosure7)

    // Favorite material types that can only be opened while online
    private val onlineFavoriteWidgetModules = arrayListOf(
        "shop_product",
        "task",
        "discover",
        "team"
    )

    /**
     * The "badge" branch searches this list for a badge widget whose RewardDataComponent holds the
     * tapped reward and removes its IsNewComponent. The cast to RewardDataComponent assumes every
     * widget typed "badge" carries that data class.
     */
    internal val widgets = mutableListOf<Widget>()

    /**
     * The one click listener handed to DashboardAdapter. Each widget reports its type string, an
     * optional integer (usually the tapped item's id, null when a header or name was tapped), an
     * optional payload whose expected class depends on the type, and an optional callback.
     */
    private val widgetClickListener = object : DashboardAdapter.WidgetClickListener {
        // Dispatches on type. A type that matches no branch does nothing. In most branches a
        // missing module configuration also quietly skips navigation, although analytics actions
        // sent earlier in the branch have already gone out.
        override fun onWidgetClick(type: String, integer: Int?, arg: Any?, callback: ((Any?) -> Unit)?) {
            when (type) {
                "downloads" -> {
                    navigate(ProfileAndroidRouter.toDownloadsScreen())
                }
                "sync" -> onSyncClick()
                "kpi" -> {
                    // The KPI screen needs the id of the "results" support module. If that module
                    // is not configured there is no navigation, but the action below is still
                    // tracked.
                    val resultsModule =
                        configurationManager.getSupportModuleConfiguration("results")
                    resultsModule?.let { navigate(ProfileAndroidRouter.toResultsKpiScreen(it.id)) }
                    tracker.sendAction("dashboard_kpi_btn")
                }
                "rating" -> {
                    // With no item id the whole rating screen opens. With an id, for example 7,
                    // the details screen for rating 7 opens under the same achievements module.
                    if (integer == null) {
                        val achievementsModule =
                            configurationManager.getSupportModuleConfiguration("achievements")
                        achievementsModule?.let { navigate(ProfileAndroidRouter.toRatingScreen(it.id)) }
                    } else {
                        val achievementsModule =
                            configurationManager.getSupportModuleConfiguration("achievements")
                        achievementsModule?.let {
                            navigate(
                                ProfileAndroidRouter.toRatingDetailsScreen(
                                    it.id,
                                    integer
                                )
                            )
                        }
                    }
                }
                "badge" -> {
                    // With no payload the tap came from the widget itself and the full rewards
                    // screen opens.
                    if (arg == null) {
                        navigate(ProfileAndroidRouter.toProfileRewardsScreen())
                    } else {
                        // An integer together with a payload means a category was tapped, so the
                        // payload must be a Category. Any other class makes this cast throw. A
                        // null category name is passed on as an empty string.
                        if (integer != null) {
                            val category = arg as Category
                            navigate(
                            ProfileAndroidRouter.toRewardsCategoryDetailsScreen(
                                category.id,
                                category.name.orEmpty()
                            )
                        ) }else {
                            // Otherwise the payload must be a Reward. It is marked as no longer
                            // new locally, and the view model is told as well, but only when an
                            // achievements module is configured.
                            val reward = arg as Reward
                            reward.isNew = false

                            configurationManager.getSupportModuleConfiguration("achievements")?.let {
                                viewModel.sendRewardIsNew(it.id, reward)
                            }

                            // An unavailable reward shows an error and returns early, so neither
                            // the callback nor navigation runs. Before returning, IsNewComponent
                            // is removed from the first badge entry whose IdComponent id equals
                            // reward.assignmentId. For example, assignmentId 42 updates the first
                            // badge with id 42. If no badge has that id, nothing changes.
                            if (!reward.isAvailable) {
                                showMessage(
                                    Message.Resource(
                                        R.string.common_badge_unavailable_error
                                    )
                                )
                                widgets.filter { it.type == "badge" }
                                    .map { it.data as RewardDataComponent }
                                    .flatMap { it.badgesData }
                                    .firstOrNull { (it.data[IdComponent::class.java] as? IdComponent)?.id == reward.assignmentId }
                                    ?.minusAssign(IsNewComponent)
                                return
                            }

                            // The callback gets false only on the available path, and before
                            // navigation starts.
                            callback?.invoke(false)

                            // Opens reward details for the current user. The false, 0 and null
                            // arguments stay fixed for every dashboard tap.
                            navigate(
                                BaseRouter.toRewardDetailsScreen(
                                    reward,
                                    false,
                                    0,
                                    null,
                                    userStorage.user.id
                                )
                            )
                        }
                    }
                }
                "team" -> {
                    // An integer here is an employee id, resolved through startEmployeeScreen.
                    // Without one the team screen opens. Each case tracks its own action before
                    // navigating.
                    if (integer != null) {
                        tracker.sendAction("dashboard_myteam_employee_btn")
                        startEmployeeScreen(integer)
                    } else {
                        tracker.sendAction("dashboard_myteam_name_btn")
                        val teamModule =
                            configurationManager.getSupportModuleConfiguration("team")
                        teamModule?.let {
                            navigate(
                                ProfileAndroidRouter.toMyTeamScreen(
                                    it.id
                                )
                            )
                        }
                    }
                }
                "favorites" -> {
                    // A FavoriteClickArguments payload is handled separately: it triggers haptic
                    // feedback on root, hands off to clickOnFavorite and returns, so the integer
                    // logic below never runs for it.
                    if (arg is FavoriteClickArguments) {
                        hapticsService.trigger(root)
                        clickOnFavorite(arg, callback)
                        return
                    }

                    // With no item id the favorites list opens either way. Only the analytics
                    // event differs: a null payload means the widget name was tapped, a non-null
                    // one means the profile button.
                    if (integer == null) {
                        if (arg == null) {
                            analyticTracker.sendStartFavoriteListFromWidgetNameEvent()
                        } else {
                            analyticTracker.sendStartFavoriteScreenFromProfileBtnEvent()
                        }
                        navigate(ProfileAndroidRouter.toFavoritesScreen())
                    } else {
                        // Opening a single favorite requires ComponentData. Any other payload ends
                        // the click silently.
                        val componentData = (arg as? ComponentData)
                            ?: return
                        val moduleType =
                            ((componentData.data[TypeStringComponent::class.java]) as? TypeStringComponent)?.type
                        // Types listed in onlineFavoriteWidgetModules are blocked while offline.
                        // For example, "task" offline shows NoNetworkError, while "info" offline
                        // goes on. A null type is not in the list, so it passes the check.
                        if (onlineFavoriteWidgetModules.contains(moduleType) && !viewModel.isOnline()) {
                            showMessage(CommonMessage.NoNetworkError())
                            return
                        }
                        // This event is sent before the type is matched, so a type the when below
                        // does not handle still counts as a start even though nothing opens.
                        analyticTracker.sendStartFavoriteMaterialFromWidgetEvent()
                        when (moduleType) {
                            "learning_program" -> {
                                // toLearningItem takes the item id in its third argument for
                                // programs and in its second for tracks. That argument position is
                                // the only thing separating the two, here and in the other
                                // learning branches of this listener.
                                val moduleId =
                                    ((componentData.data[ModuleComponent::class.java]) as? ModuleComponent)
                                        ?: return
                                navigate(
                                    ProfileAndroidRouter.toLearningItem(
                                        moduleId.moduleId,
                                        null,
                                        integer
                                    )
                                )
                            }
                            "learning_track" -> {
                                val moduleId =
                                    ((componentData.data[ModuleComponent::class.java]) as? ModuleComponent)
                                        ?: return
                                navigate(
                                    ProfileAndroidRouter.toLearningItem(
                                        moduleId.moduleId,
                                        integer,
                                        null
                                    )
                                )
                            }
                            "info" -> {
                                // For info materials the ParentIdComponent id is passed as the
                                // info id and integer as the material id, under the "infos"
                                // support module.
                                val infoComponent =
                                    ((componentData.data[ParentIdComponent::class.java]) as? ParentIdComponent)
                                        ?: return
                                val infoId = infoComponent.id
                                val infoModuleType =
                                    configurationManager.getSupportModuleConfiguration("infos")
                                infoModuleType?.let {
                                    navigate(
                                        ProfileAndroidRouter.toInfoMaterialScreen(
                                            it.id,
                                            infoId,
                                            integer
                                        )
                                    )
                                }
                            }
                            "interview" -> {
                                // Interviews, tests and competency tests all resolve the same
                                // "evaluations" module and differ only in the route they use.
                                val evaluationsModuleType =
                                    configurationManager.getSupportModuleConfiguration("evaluations")
                                evaluationsModuleType?.let {
                                    navigate(
                                        ProfileAndroidRouter.toSurveyScreen(
                                            it.id,
                                            integer
                                        )
                                    )
                                }
                            }
                            "test" -> {
                                val evaluationsModuleType =
                                    configurationManager.getSupportModuleConfiguration("evaluations")
                                evaluationsModuleType?.let {
                                    navigate(
                                        ProfileAndroidRouter.toTestScreen(
                                            it.id,
                                            integer
                                        )
                                    )
                                }
                            }
                            "task" -> {
                                val taskModuleType =
                                    configurationManager.getSupportModuleConfiguration(
                                        "tasks"
                                    )
                                taskModuleType?.let {
                                    navigate(
                                        ProfileAndroidRouter.toTaskScreen(
                                            it.id,
                                            integer
                                        )
                                    )
                                }
                            }
                            "event" -> {
                                val eventModuleType =
                                    configurationManager.getSupportModuleConfiguration(
                                        "events"
                                    )
                                eventModuleType?.let {
                                    navigate(
                                        ProfileAndroidRouter.toEventScreen(
                                            it.id,
                                            integer
                                        )
                                    )
                                }
                            }
                            "info_category" -> {
                                val infoModuleType =
                                    configurationManager.getSupportModuleConfiguration(
                                        "infos"
                                    )
                                infoModuleType?.let {
                                    navigate(
                                        ProfileAndroidRouter.toInfoCategoryScreen(
                                            it.id,
                                            integer
                                        )
                                    )
                                }
                            }
                            "discover" -> {
                                val discoverModuleType =
                                    configurationManager.getSupportModuleConfiguration(
                                        "discovers"
                                    )
                                discoverModuleType?.let {
                                    navigate(
                                        ProfileAndroidRouter.toDiscoverScreen(
                                            it.id,
                                            integer
                                        )
                                    )
                                }
                            }
                            "shop_product" -> {
                                val giftShopModuleType =
                                    configurationManager.getSupportModuleConfiguration(
                                        "shop"
                                    )
                                giftShopModuleType?.let {
                                    navigate(
                                        ProfileAndroidRouter.toGiftShopScreen(
                                            it.id,
                                            integer
                                        )
                                    )
                                }
                            }
                            "competency_test" -> {
                                val evaluationsModuleType =
                                    configurationManager.getSupportModuleConfiguration(
                                        "evaluations"
                                    )
                                evaluationsModuleType?.let {
                                    navigate(
                                        ProfileAndroidRouter.toCompetenciesScreen(
                                            it.id,
                                            integer
                                        )
                                    )
                                }
                            }
                            "team" -> startEmployeeScreen(integer)
                        }
                    }
                }
                "info" -> {
                    // Opens the current user's info screen. integer and arg are ignored.
                    navigate(ProfileAndroidRouter.toInfoUserScreen())
                }
                "month_focus" -> {
                    // A null payload opens the month-focus details. Otherwise the payload must be
                    // a PairData, whose monthFocus string picks the branch below. Any other
                    // payload class makes the cast throw.
                    if (arg == null) {
                        navigate(ProfileAndroidRouter.toMonthFocusDetailsScreen())
                    } else {
                        val monthFocus = (arg as PairData).monthFocus
                        when (monthFocus) {
                            "info" -> {
                                // The action is tracked even when the payload turns out not to be
                                // an InfoPair and nothing opens.
                                tracker.sendAction("dashboard_focus_widget_material_btn")
                                if (arg is MonthFocusItemHolder.InfoPair) {
                                    val actualData = arg.actualData
                                    // Both the IdComponent id and the ModuleComponent module id
                                    // are required. If either is missing the tap is dropped.
                                    val id = (actualData.data[IdComponent::class.java]
                                            as? IdComponent)
                                        ?.id
                                        ?: return
                                    val moduleId = (actualData.data[ModuleComponent::class.java]
                                            as? ModuleComponent)
                                        ?.moduleId
                                        ?: return
                                    val dataLink = (actualData.data[LinkUseTokenComponent::class.java]
                                            as? LinkUseTokenComponent)

                                    // With a LinkUseTokenComponent, the work moves to a coroutine
                                    // in lifeCycleScope built from the module id, item id and
                                    // link. Without one, the info material opens directly using
                                    // ParentIdComponent as the parent.
                                    if (dataLink != null) {
                                        lifeCycleScope.launch(
                                            block = DashboardScreenWidgetClickListenerOnWidgetClickClosure1x21x1(
                                                this@DashboardScreen,
                                                moduleId,
                                                id,
                                                dataLink
                                            )
                                        )
                                    } else {
                                        val parentId = (actualData.data[ParentIdComponent::class.java]
                                                as? ParentIdComponent)
                                            ?.id
                                            ?: return
                                        // Unlike most branches, this one finds the module by the
                                        // item's own module id instead of by a support module type
                                        // name.
                                        val infoModuleType =
                                            configurationManager.getModuleConfiguration(moduleId)
                                        infoModuleType?.let {
                                            navigate(
                                                ProfileAndroidRouter.toInfoMaterialScreen(
                                                    it.id,
                                                    parentId,
                                                    id
                                                )
                                            )
                                        }
                                    }
                                }
                            }
                            "discover" -> {
                                // The "discover" focus item must be an InfoPair. The cast throws
                                // otherwise.
                                val discoverTimelineData = arg as MonthFocusItemHolder.InfoPair
                                val actualData = discoverTimelineData.actualData

                                val discoverId = (actualData.data[IdComponent::class.java]
                                        as? IdComponent)
                                    ?.id
                                    ?: return
                                val discoverModuleId = (actualData.data[ModuleComponent::class.java]
                                        as? ModuleComponent)
                                    ?.moduleId
                                    ?: return

                                // A null integer means the like control was tapped. A non-null
                                // integer means the item itself was opened, which updates its view
                                // state and then navigates.
                                if (integer == null) {
                                    val like = (actualData.data[LikeComponent::class.java]
                                            as? LikeComponent)
                                        ?: return
                                    // The like state flips and the count moves with it. For
                                    // example, liked 1 with 5 likes becomes not liked with 4
                                    // likes, and 0 is what gets sent. Liked 0 with 5 likes becomes
                                    // liked 1 with 6 likes.
                                    val newLiked = !like.liked.toBoolean()
                                    val newLikedCount =
                                        if (newLiked) (like.likes + 1) else (like.likes - 1)

                                    // The request goes out first, with a callback closure given
                                    // the same holder and data. The local component is replaced
                                    // right after, without waiting for the response.
                                    viewModel.sendLike(
                                        discoverId,
                                        newLiked.toInt(),
                                        DashboardScreenWidgetClickListenerOnWidgetClickClosure1x16x1(
                                            discoverTimelineData,
                                            actualData
                                        )
                                    )

                                    // A new LikeComponent is stored into actualData and the holder
                                    // is refreshed, so the row shows the new state at once.
                                    actualData += LikeComponent(
                                        newLiked.toInt(),
                                        newLikedCount
                                    )
                                    discoverTimelineData.refresh(actualData)
                                } else {
                                    val viewedData = (actualData.data[ViewsComponent::class.java]
                                            as? ViewsComponent)
                                        ?: return
                                    // The viewed flag flips and the count follows. For example,
                                    // viewed 0 with 10 views becomes viewed 1 with 11 views before
                                    // the discover item opens.
                                    val newViewed = !viewedData.viewed.toBoolean()
                                    val newViews =
                                        if (newViewed) (viewedData.views + 1) else (viewedData.views - 1)

                                    actualData += ViewsComponent(
                                        newViewed.toInt(),
                                        newViews
                                    )
                                    discoverTimelineData.refresh(actualData)

                                    // Navigation uses the item's own module id, not the
                                    // "discovers" support module. If that id has no configuration,
                                    // the local view update has still happened.
                                    val discoverModuleInformation =
                                        configurationManager.getModuleConfiguration(discoverModuleId)
                                    discoverModuleInformation?.let {
                                        navigate(
                                            ProfileAndroidRouter.toDiscoverScreen(
                                                it.id,
                                                discoverId
                                            )
                                        )
                                    }
                                }
                            }
                            "test" -> {
                                // The action is tracked on every tap, but the test opens only when
                                // an item id came with it.
                                tracker.sendAction("dashboard_focus_widget_material_btn")
                                if (integer != null) {
                                    val evaluationsModuleType =
                                        configurationManager.getSupportModuleConfiguration("evaluations")
                                    evaluationsModuleType?.let {
                                        navigate(
                                            ProfileAndroidRouter.toTestScreen(
                                                it.id,
                                                integer
                                            )
                                        )
                                    }
                                }
                            }
                            "interview" -> {
                                tracker.sendAction("dashboard_focus_widget_material_btn")
                                if (integer != null) {
                                    val evaluationsModuleType =
                                        configurationManager.getSupportModuleConfiguration("evaluations")
                                    evaluationsModuleType?.let {
                                        navigate(
                                            ProfileAndroidRouter.toSurveyScreen(
                                                it.id,
                                                integer
                                            )
                                        )
                                    }
                                }
                            }
                            "learning_track" -> {
                                // No analytics action is sent for learning tracks and programs in
                                // the month-focus widget. The payload must still be an InfoPair
                                // carrying a ModuleComponent.
                                if (integer != null) {
                                    val moduleId =
                                        ((arg as MonthFocusItemHolder.InfoPair).actualData.data[ModuleComponent::class.java]) as? ModuleComponent
                                            ?: return
                                    navigate(
                                        ProfileAndroidRouter.toLearningItem(
                                            moduleId.moduleId,
                                            integer,
                                            null
                                        )
                                    )
                                }
                            }
                            "learning_program" -> {
                                if (integer != null) {
                                    val moduleId =
                                        ((arg as MonthFocusItemHolder.InfoPair).actualData.data[ModuleComponent::class.java]) as? ModuleComponent
                                            ?: return
                                    navigate(
                                        ProfileAndroidRouter.toLearningItem(
                                            moduleId.moduleId,
                                            null,
                                            integer
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
                "discover" -> {
                    // A DiscoverPair payload means the like control was tapped. The discover
                    // object is changed in place before the request. For example, liked 0 with 3
                    // likes becomes liked 1 with 4 likes, and liked 1 with 3 likes becomes liked 0
                    // with 2 likes.
                    if (arg != null) {
                        val discoverData = arg as DiscoverPair
                        val discover = discoverData.discover

                        if (discover.liked == 0) {
                            discover.liked = 1
                            discover.likes += 1
                        } else {
                            discover.liked = 0
                            discover.likes -= 1
                        }

                        // Sends the already-flipped liked value. The callback closure receives the
                        // same pair and discover object that were just changed.
                        viewModel.sendLike(
                            discover.id,
                            discover.liked,
                            DashboardScreenWidgetClickListenerOnWidgetClickClosure1x11(discoverData, discover)
                        )
                    } else {
                        // Without a payload, an item id opens that discover entry and no id opens
                        // the discover main screen. Each case is tracked under its own action
                        // name.
                        if (integer != null) {
                            tracker.sendAction("dashboard_discover_view_btn")

                            val discoverModuleType =
                                configurationManager.getSupportModuleConfiguration("discovers")
                            discoverModuleType?.let {
                                navigate(
                                    ProfileAndroidRouter.toDiscoverScreen(
                                        it.id,
                                        integer
                                    )
                                )
                            }
                        } else {
                            tracker.sendAction("dashboard_discover_name_btn")

                            val discoverModuleType =
                                configurationManager.getSupportModuleConfiguration("discovers")
                            discoverModuleType?.let {
                                navigate(
                                    ProfileAndroidRouter.toDiscoverMainScreen(
                                        it.id
                                    )
                                )
                            }
                        }
                    }
                }
                "continue_learning" -> {

                    // The action is tracked before checking the input. Navigation needs both an id
                    // and a ContinueData payload, and only learning_program and learning_track
                    // types open anything.
                    tracker.sendAction("dashboard_continue_course_btn")
                    if (integer != null && arg != null) {
                        val continueData = arg as ContinueData
                        when (continueData.type) {
                            "learning_program" -> {
                                navigate(
                                    ProfileAndroidRouter.toLearningItem(
                                        continueData.moduleId,
                                        null,
                                        integer
                                    )
                                )
                            }
                            "learning_track" -> {
                                navigate(
                                    ProfileAndroidRouter.toLearningItem(
                                        continueData.moduleId,
                                        integer,
                                        null
                                    )
                                )
                            }
                        }
                    }
                }
                "test" -> {
                    if (integer != null) {
                        tracker.sendAction("dashboard_tests_view_btn")
                        val evaluationsModuleType =
                            configurationManager.getSupportModuleConfiguration("evaluations")
                        evaluationsModuleType?.let {
                            navigate(
                                ProfileAndroidRouter.toTestScreen(
                                    it.id,
                                    integer
                                )
                            )
                        }
                    } else {
                        tracker.sendAction("dashboard_tests_name_btn")
                        val evaluationsModuleType =
                            configurationManager.getSupportModuleConfiguration("evaluations")
                        evaluationsModuleType?.let {
                            navigate(
                                ProfileAndroidRouter.toTestMainScreen(
                                    it.id
                                )
                            )
                        }
                    }
                }
                "results" -> {
                    // When the results module is unavailable the tap returns before any tracking
                    // or navigation.
                    if (!moduleAvailabilityProvider.isModuleAvailable("results")) return
                    if (arg != null) {
                        // The payload's type string picks the ResultType. For example, "tests"
                        // maps to ResultType.Test, and any type not listed maps to
                        // ResultType.None. The payload's moduleId is passed along.
                        val data = arg as ResultData
                        tracker.sendAction("dashboard_results_widget_btn")

                        val resultModule =
                            configurationManager.getSupportModuleConfiguration("results")
                        resultModule?.let {
                            navigate(
                                ProfileAndroidRouter.toResultsScreen(
                                    it.id,
                                    when (data.type) {
                                        "learning_items" -> ResultType.LearningItems
                                        "interviews" -> ResultType.Survey
                                        "tests" -> ResultType.Test
                                        "events" -> ResultType.Events
                                        else -> ResultType.None
                                    },
                                    data.moduleId
                                )
                            )
                        }
                    } else {
                        // A tap on the widget name opens results with ResultType.None and no
                        // module id argument.
                        tracker.sendAction("dashboard_results_name_btn")
                        val resultModule =
                            configurationManager.getSupportModuleConfiguration("results")
                        resultModule?.let {
                            navigate(
                                ProfileAndroidRouter.toResultsScreen(
                                    it.id,
                                    ResultType.None
                                )
                            )
                        }
                    }
                }
                "settings" -> {
                    navigate(ProfileAndroidRouter.toProfileSettingsScreen())
                }
                "learning_items" -> {
                    // Learning items need both an item id and a ComponentData payload. Without
                    // either, the tap is ignored.
                    if (integer == null) return
                    val componentData = arg as? ComponentData ?: return

                    // Items carrying HasMaterialsComponent open even while offline. Every other
                    // item needs the view model to report online, or NoNetworkError is shown.
                    if (
                        !componentData.contains(HasMaterialsComponent) &&
                        !viewModel.isOnline()
                    ) {
                        showMessage(CommonMessage.NoNetworkError())
                        return
                    }

                    // Tracking comes after the offline check, so taps blocked by it are not
                    // counted.
                    tracker.sendAction("dashboard_lj_view_btn")

                    val moduleId =
                        (componentData.data[ModuleComponent::class.java]
                                as? ModuleComponent)
                            ?.moduleId
                            ?: return

                    // IsTrajectoryComponent decides the argument position. A trajectory passes
                    // integer as the track id, and anything else passes it as the program id.
                    if (componentData.contains(IsTrajectoryComponent)) {
                        navigate(
                            ProfileAndroidRouter.toLearningItem(
                                moduleId,
                                integer,
                                null
                            )
                        )
                    } else {
                        navigate(
                            ProfileAndroidRouter.toLearningItem(
                                moduleId,
                                null,
                                integer
                            )
                        )
                    }
                }
                "entities_with_passing_date" -> {
                    // With no item id the payload must be a WidgetListComponentData, and the
                    // deadline screen receives it with its title, or an empty string when the
                    // title is null.
                    if (integer == null) {
                        val componentData = arg as? WidgetListComponentData ?: return
                        navigate(
                            ProfileAndroidRouter.toDeadlineContentScreen(
                                componentData.title ?: "",
                                componentData
                            )
                        )
                    } else {
                        // With an item id, the content id passed on comes from the payload's
                        // IdComponent, not from integer. A missing type, id or module component
                        // drops the tap, and types other than the two learning ones open nothing.
                        val componentData = (arg as? ComponentData)
                            ?: return
                        val moduleType =
                            ((componentData.data[TypeStringComponent::class.java]) as? TypeStringComponent)?.type
                                ?: return
                        val contentId = (componentData.data[IdComponent::class.java] as? IdComponent)
                            ?.id
                            ?: return
                        val moduleId =
                            ((componentData.data[ModuleComponent::class.java]) as? ModuleComponent)?.moduleId
                                ?: return

                        when (moduleType) {
                            "learning_program" -> {
                                navigate(
                                    ProfileAndroidRouter.toLearningItem(
                                        moduleId,
                                        null,
                                        contentId
                                    )
                                )
                            }
                            "learning_track" -> {
                                navigate(
                                    ProfileAndroidRouter.toLearningItem(
                                        moduleId,
                                        contentId,
                                        null
                                    )
                                )
                            }
                        }
                    }
                }
                "banner" -> {
                    (arg as? Pair<*, *>)?.let {
                        // The payload is read as a Pair of a Boolean (true when the banner's
                        // button was tapped) and a link string. An empty link does nothing at all.
                        // Otherwise the matching banner event is sent and the link opens through
                        // Navigation.Url.
                        if ((it.second as CharSequence).isNotEmpty()) {
                            if (it.first as Boolean) {
                                analyticTracker.sendOnBannerBtnClickEvent(
                                    integer.toString()
                                )
                            } else {
                                analyticTracker.sendOnBannerClickEvent(
                                    integer.toString()
                                )
                            }
                            navigate(Navigation.Url(it.second as String))
                        }
                    }
                }
            }
        }
    }
    /**
     * Shared with DashboardAdapter and resumed by the item touch listener on every ACTION_UP.
     */
    internal val timer = ElberexCountDownTimer()

    /**
     * attachToRoot is false, so the inflated view is returned without being added to container
     * here.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_dashboard, container, false)
    }

    /**
     * The order is: find views, build the adapter and listeners, set up the toolbar and sync
     * button, configure the refresh layout, launch the flow collectors, and only then request
     * data.
     */
    override fun onCreate() {
        super.onCreate()

        val swipeLayout = root.findViewById<SwipyRefreshLayout>(R.id.swipe_layout)
        val widgetList = root.findViewById<RecyclerView>(R.id.list)

        // Both listener closures are given the refresh layout, and they are passed to the adapter
        // along with the shared timer and the click listener.
        val horizontalListener = DashboardScreenOnCreateHorizontalListenerClosure(swipeLayout, this)

        val longPressListener = DashboardScreenOnCreateLongPressListenerClosure(swipeLayout)

        val adapter = DashboardAdapter(
            timer,
            horizontalListener,
            widgetClickListener,
            longPressListener
        )
        // Watches every touch that passes through the list. On ACTION_UP it resumes the timer and
        // sends onPressUp, and it returns false so it never takes events away from the rows or
        // scrolling.
        widgetList.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {

            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                if (e.action == MotionEvent.ACTION_UP) {
                    timer.resumeTimer()
                    longPressListener.onPressUp()
                }

                return false
            }

            // Left empty, because RecyclerView only routes events here after onInterceptTouchEvent
            // returns true, which never happens.
            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }
        })

        // The empty view starts in Loading and keeps that state until the widget collector below
        // changes it.
        val state = root.findViewById<EmptyFrameView>(R.id.empty_view)
        state.setState(EmptyFrameView.State.Loading)

        val toolbar = root.findViewById<ElberexToolbar>(R.id.toolbar)
        toolbar.inflateMenu(com.elberex.core.R.menu.menu_dashboard)
        toolbar.setNavigationIcon(R.drawable.ic_menu)

        // Both are filled from the menu items' action views. Either can stay null if the action
        // layout lacks the expected view, and they are passed to the collectors as they are.
        var messageBadgeCount: CounterBadge?
        var profile: ImageView?

        val messageMenuItem =
            toolbar.menu.findItem(R.id.messages).also { it.setActionView(R.layout.item_messages_badge) }
        val profileMenuItem =
            toolbar.menu.findItem(R.id.profile).also { it.setActionView(R.layout.item_menu_toolbar_profile) }

        // The search item stays only when global search is enabled. Otherwise it is removed, and
        // no menu item click listener is installed at all.
        if (configurationManager.configuration.isGlobalSearchEnabled()) {
            toolbar.setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.search -> {
                        // Global search opens only while online. Otherwise NoNetworkError is
                        // shown. In both cases the click is reported as handled.
                        if (viewModel.isOnline()) {
                            navigate(ProfileAndroidRouter.toGlobalSearchScreen())
                        } else {
                            showMessage(CommonMessage.NoNetworkError())
                        }
                        true
                    }
                    else -> false
                }
            }
        } else {
            toolbar.menu.removeItem(R.id.search)
        }
        // The badge count view sits inside the messages action view, and the toolbar collector
        // receives it to update the badge.
        messageBadgeCount =
            messageMenuItem.actionView?.findViewById<CounterBadge>(R.id.messages_count)
        profile =
            profileMenuItem.actionView?.findViewById<ImageView>(R.id.image)
        // Finds the first available module typed "messages" when the icon is tapped. If there is
        // none, the tap does nothing.
        messageMenuItem.actionView?.setOnClickListener {
            val messageModule = configurationManager.availableModules.firstOrNull { module ->
                module.type == "messages"
            }
            if (messageModule != null) {
                navigate(ProfileAndroidRouter.toMessagesScreen(messageModule.id))
            }
        }
        profileMenuItem.actionView?.setOnClickListener {
            navigate(ProfileAndroidRouter.toProfileScreen())
        }
        // Starts a sync and spins the icon one full turn around its center. For example, a 48 by
        // 48 pixel icon pivots at 24, 24.
        root.findViewById<View>(R.id.sync_image).setOnClickListener { syncImage ->
            onSyncClick()
            RotateAnimation(
                0F,
                360F,
                syncImage.width / 2F,
                syncImage.height / 2F
            ).apply {
                // The turn lasts 1500 milliseconds and plays on every tap, whatever the sync
                // result.
                duration = 1500
                syncImage.startAnimation(this)
            }
        }

        swipeLayout.setColorSchemeResources(com.elberex.core.R.color.refresh_color)
        swipeLayout.setEnabled(true)
        // A pull gesture only calls requestUpdate. New data arrives through the widget flow
        // collected below.
        swipeLayout.setOnRefreshListener { refresh() }
        widgetList.adapter = adapter
        widgetList.layoutManager = LinearLayoutManager(context)

        // collect suspends for as long as its flow keeps emitting, so each of the three flows gets
        // its own launch. Putting them in one coroutine would keep the later collectors from ever
        // starting.
        lifeCycleScope.launch {
            viewModel.getWidgetsFlow().collect(
                DashboardScreenOnCreateClosure6x1(state, swipeLayout, adapter, this@DashboardScreen)
            )
        }

        lifeCycleScope.launch {
            // The menu view is inflated once and handed to the toolbar collector with the toolbar,
            // badge and messages item.
            val view = View.inflate(context, R.layout.view_menu, null)
            viewModel.getToolbarFlow(module.id).collect(
                DashboardScreenOnCreateClosure7x1(toolbar, view, messageBadgeCount, messageMenuItem, this@DashboardScreen)
            )
        }

        lifeCycleScope.launch {
            // Avatar updates go to the profile ImageView found in the toolbar action view.
            viewModel.getUserAvatar().collect(DashboardScreenOnCreateClosure8x1(profile))
        }

        // Requested after all three collectors have been launched.
        viewModel.requestAnyData()
    }

    /**
     * Each resume asks the view model for an update through the same path as pull-to-refresh.
     */
    override fun onResume() {
        super.onResume()
        refresh()
    }

    /**
     * The single update entry point, shared by resume, pull-to-refresh and a finished sync.
     */
    private fun refresh() {
        viewModel.requestUpdate()
    }

    /**
     * Loads the employee list through an IO-dispatcher closure and picks the entry whose id equals
     * userId. If nothing matches, nothing opens. Any error from the load or the lookup is shown as
     * a message instead of being rethrown.
     */
    private fun startEmployeeScreen(userId: Int) {
        lifeCycleScope.launch {
            try {
                val allEmployees = withContext(
                    Dispatchers.IO,
                    DashboardScreenStartEmployeeScreenEmployeeClosure1x1(this@DashboardScreen)
                )
                val profile = allEmployees.firstOrNull { it.id == userId }
                // The current user's id fills the manager slot, and navigation reads the employee
                // id and that manager id back out of this argument.
                val data = profile?.let { it ->
                    EmployeeDetailsArgument(it, HeaderData(it.name, it.lastActiveDate),
                        userStorage.user.id, true)
                }
                if (data != null) {
                    val teamModule =
                        configurationManager.getSupportModuleConfiguration("team")

                    teamModule?.let {
                        navigate(
                            ProfileAndroidRouter.toEmployeeScreen(
                                it.id,
                                data.employee.id,
                                data.managerId
                            )
                        )
                    }
                }
            } catch (e: Throwable) {
                showMessage(CommonMessage.error(e))
            }
        }

    }

    /**
     * Only clicks whose clickOn is "favorites" are handled, and only when the item carries a
     * TypeStringComponent. That case launches a coroutine closure with the callback, the arguments
     * and the content type. Every other clickOn value is ignored.
     */
    private fun clickOnFavorite(
        arg: FavoriteClickArguments,
        callback: ((Any?) -> Unit)?
    ) {
        when (arg.clickOn) {
            "favorites" -> {
                val contentType =
                    (arg.actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type

                if (contentType != null) {
                    lifeCycleScope.launch(
                        block = DashboardScreenClickOnFavoriteClosure(
                            callback,
                            this@DashboardScreen,
                            arg,
                            contentType
                        )
                    )

                }
            }
            else -> {
            }
        }
    }

    /**
     * Passes this screen as the listener, so the outcome comes back through the four overrides
     * below.
     */
    fun onSyncClick() {
        fullSyncService.sync(this)
    }

    /**
     * A finished sync hides the error view and refreshes the dashboard. A sync that was not needed
     * only hides the error view.
     */
    override fun onSyncFinished() {
        hideSyncError()
        refresh()
    }

    override fun onSyncNotNeeded() {
        hideSyncError()
    }

    /**
     * Failed and errored syncs both show the same error view. Neither one triggers a refresh.
     */
    override fun onSyncFailed() {
        showSyncError()
    }

    override fun onSyncError() {
        showSyncError()
    }

    /**
     * The view is looked up on each call instead of being cached, and it is switched between GONE
     * and VISIBLE.
     */
    private fun hideSyncError() {
        root.findViewById<View>(R.id.sync_error).visibility = View.GONE
    }

    private fun showSyncError() {
        root.findViewById<View>(R.id.sync_error).visibility = View.VISIBLE
    }

    /**
     * Tells the list's adapter about the configuration change, but only when it is a
     * DashboardAdapter.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (root.findViewById<RecyclerView>(R.id.list).adapter as? DashboardAdapter)
            ?.orientationChanged()
    }

    /**
     * Navigation arguments for this screen, carrying the module id.
     */
    class Arguments(val moduleId: Int) : ScreenArguments

    /**
     * Passed to DashboardAdapter. The item touch listener calls onPressUp on every ACTION_UP in
     * the list, whether or not a long press happened first.
     */
    interface LongPressListener {
        fun onLongPress()
        fun onPressUp()
    }
}
