/*
 * Drives the employee details screen: it loads filter state and widget data off the main thread,
 * then fills the view with the profile, rating, progress, favorite, filter and last-active state.
 * refresh runs getWidgets only when online, and it is called directly or when an UpdateUserInfo
 * event arrives on the team event bus. Widget, FAB, filter and favorite clicks become router calls
 * or interactor writes. employeeProfile and employeeManager are filled only by a load, and
 * onFavoriteClick does nothing until both exist. isFilterChanged carries a pending filter choice
 * from onFilterClick to the next load.
 */
package com.elberex.myteam.screens.employee_details

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Category
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ResultType
import com.elberex.core.data.Reward
import com.elberex.core.data.user.Chief
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.MyTeamEventBus
import com.elberex.core.events.UpdateUserInfo
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.components.DeadlineStatusComponentFilter
import com.elberex.core.providers.filter.components.RequiredComponentFilter
import com.elberex.core.screens.filter.FilterResultArguments
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.PhoneCallAppLauncher
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.view.results_widget.ProfileRatingWidgetDataItem
import com.elberex.core.view.results_widget.ProfileResultsWidgetDataItem
import com.elberex.core.view.results_widget.ProfileWidgetData
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.toBoolean
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.MyTeamFilterConstants
import com.elberex.screens.ResultScreenArguments

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.CoroutineContext

/**
 * Coroutines started here run on the main dispatcher, and each interactor call that does I/O is
 * moved to Dispatchers.IO with withContext.
 */
class EmployeeDetailsPresenter @Inject constructor(
    private val networkStateProvider: NetworkStateProvider,
    private val teamEventBus: MyTeamEventBus,
    eventBus: AppEventBus,
    moduleAvailabilityProvider: ModuleAvailabilityProvider,
    moduleDescriptionProvider: ModuleDescriptionProvider,
    tracker: AnalyticManager,
    userStorage: UserStorage,
    phoneCallAppLauncher: PhoneCallAppLauncher,
    emailAppLauncher: EmailAppLauncher
) : BaseProfileMainPresenter<MyTeamAndroidRouter, MyTeamMainInteractor, EmployeeDetailsArgument, EmployeeDetailsPresenter, EmployeeDetailsView>(
    moduleAvailabilityProvider,
    moduleDescriptionProvider,
    tracker,
    userStorage,
    eventBus,
    phoneCallAppLauncher,
    emailAppLauncher
), AppEventListener, CoroutineScope {

    /**
     * Profile from the last successful load, read by onFavoriteClick to build the favorite entry.
     */
    private var employeeProfile: ProfileWidgetData? = null
    /**
     * Taken from the second element of the profile's item pair. It keeps its previous value when a
     * load brings no Chief.
     */
    private var employeeManager: Chief? = null

    /**
     * Set from the loaded profile on each load, then flipped by onFavoriteClick before the server
     * write.
     */
    internal var isFavorite = false

    internal val filterController: FilterController<ComponentData> = FilterController()

    /**
     * When true, the next getWidgets saves filterController.arguments instead of reading the
     * stored filters, and then resets the flag.
     */
    internal var isFilterChanged = false

    private val analyticService =
        BaseApp.getApplication().assembly.getInstance(MyTeamAnalyticService::class.java)

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    init {
        // Both filters work on the same content types from MyTeamFilterConstants.
        filterController.addFilter(RequiredComponentFilter(MyTeamFilterConstants.myTeamContentTypes))
        filterController.addFilter(DeadlineStatusComponentFilter(MyTeamFilterConstants.myTeamContentTypes))
    }

    /**
     * False when arguments is null or enableRewardsActions is not true.
     */
    fun isFabEnabled(): Boolean = arguments?.enableRewardsActions == true

    override fun viewCreated() {
        super.viewCreated()
        // The rating stays hidden until getWidgets chooses a rating, materials or empty display.
        view.hideRating()
    }

    override fun isCurrentUser() = false

    override fun showed() {
        super.showed()
        // After this, onEvent reacts to UpdateUserInfo events from the team bus by refreshing.
        teamEventBus.addListener(this)
    }

    override fun getWidgets(id: Int, managerId: Int) {
        launch {
            try {
                // A filter chosen on the filter screen is saved first, so the widgets read it.
                val filter = withContext(Dispatchers.IO) {
                    if (isFilterChanged) interactor.saveFilter(filterController.arguments).also { isFilterChanged = false } else interactor.getFilters()
                }
                // When filter is null, getFilterOptions receives a null value.
                filterController.setArguments(interactor.getFilterOptions(filter?.value))

                val widgetData = withContext(Dispatchers.IO) { interactor.getWidgets(id, managerId) }

                view.hideEmptyView()

                // The FAB needs both the achievements module and the enableRewardsActions
                // argument.
                if (interactor.isAchievementsEnabled() && isFabEnabled()) {
                    view.showFab()
                }

                employeeProfile = widgetData.profile

                isFavorite = employeeProfile?.isFavorite.toBoolean()

                // Only the Pair type is checked here, so the elements are tested one by one below.
                // Anything that is not a Pair gives null and leads to showEmptyRating.
                val ratingData = widgetData.profile.item as? Pair<Any, Any>

                (ratingData?.second as? Chief)?.let {
                    employeeManager = it
                }

                // A place and points rating shows a rank. A percent and count item shows material
                // progress. Any other value, including null, shows an empty rating.
                when (val rating = ratingData?.first) {
                    is ProfileRatingWidgetDataItem -> {
                        view.showRating(widgetData.profile.id, rating.place, rating.points)
                    }

                    is ProfileResultsWidgetDataItem -> {
                        view.showMaterials(rating.percent, rating.count)
                    }

                    else -> view.showEmptyRating()
                }

                view.showProgress(widgetData.widgets)
                view.showProfileData(widgetData.dataWidgets)
                view.setUserName(widgetData.profile.name, widgetData.profile.lastName)
                view.setUserAvatar(widgetData.profile.avatar)

                if (widgetData.profile.isFavorite.toBoolean()) {
                    view.setIsFavoriteActive()
                } else {
                    view.setIsFavoriteInactive()
                }

                // Example: with no managerId in the arguments, managerId() falls back to the
                // signed-in user's id, so the favorite bar is shown.
                if (managerId() == userStorage.getUser().id) {
                    view.showFavoriteBar()
                } else {
                    view.hideFavoriteBar()
                }

                // A filter not marked as default shows the active filter icon.
                if (filter?.isDefault.toBoolean()) {
                    view.setFilterNormal()
                } else {
                    view.setFilterActive()
                }

                // A lastActive of 0 or less hides the last-active label.
                if (widgetData.profile.lastActive > 0) {
                    view.setLastActive(widgetData.profile.lastActive)
                } else {
                    view.hideLastActive()
                }

            } catch (t: Throwable) {
                // Any exception from the interactor calls or view updates replaces the content
                // with the empty view.
                view.hideFab()
                view.showEmptyView()
            }

            // Runs after success and after a caught failure, so the placeholder and the refresh
            // spinner end in both cases.
            view.hidePlaceholder()
            view.hideRefreshing()
        }
    }

    /**
     * Falls back to the signed-in user's id when arguments or its managerId is null.
     */
    private fun managerId() = arguments?.managerId ?: userStorage.getUser().id

    override fun refresh() {
        // When offline, no load starts. The spinner stops and a connection error is shown instead.
        if (networkStateProvider.isConnected()) {
            // With null arguments, nothing is loaded.
            arguments?.let { getWidgets(it.employee.id, managerId()) }
        } else {
            view.hideRefreshing()
            view.showConnectionError()
            view.hideFab()
        }
    }

    fun onFabClick() {
        // Passes the raw managerId argument, which may be null, rather than the managerId()
        // fallback.
        router.startFabsScreen(arguments!!.employee.id, arguments!!.managerId)
    }

    override fun onEvent(event: AppEvent) {
        if (event is UpdateUserInfo) {
            refresh()
        }
    }

    override fun onWidgetClick(type: String, id: Int?, arg: Any?, callback: ((Any?) -> Unit)?) {
        when (type) {
            "badge" -> {
                // A null arg opens the rewards list. An arg with an id opens category details, and
                // arg must be a Category. An arg without an id shows reward details, and arg must
                // be a Reward.
                arg?.let {
                    id?.let {
                        router.startRewardsCategoryDetailsScreen(
                            (arg as Category),
                            arguments!!.employee.id,
                            true,
                            arguments!!.managerId
                        )
                    } ?: view.showRewardDetails(arg as Reward)
                } ?: router.startRewardsScreen(arguments!!.employee.id, true, arguments!!.managerId)
            }

            "results" -> {
                // The results widget needs the network. When offline, it only shows a connection
                // error.
                if (interactor.isOnline()) {
                    if (arg != null) {
                        // ResultData.type is mapped to a ResultType. For example,
                        // "learning_program" and "learning_materials" both give LearningItems, and
                        // unknown strings give None.
                        router.startEmployeeMaterialsScreen(
                            arguments!!.employee,
                            when ((arg as ResultData).type) {
                                "events" -> ResultType.Events
                                "interviews" -> ResultType.Survey
                                "learning_items" -> ResultType.LearningItems
                                "tests" -> ResultType.Test
                                "learning_program" -> ResultType.LearningItems
                                "learning_materials" -> ResultType.LearningItems
                                else -> ResultType.None
                            },
                            arg.moduleId,
                            arguments!!.managerId
                        )
                    } else {
                        // A click without an arg opens the materials screen with no result type or
                        // module.
                        router.startEmployeeMaterialsScreen(
                            arguments!!.employee,
                            ResultType.None,
                            null,
                            arguments!!.managerId
                        )
                    }
                } else {
                    view.showConnectionError()
                }
            }
        }
    }

    fun showRewardDetails(reward: Reward) {
        router.startRewardDetailsScreen(reward, -1, arguments!!.employee.id, arguments!!.managerId)
    }

    fun onFavoriteClick() {
        // Clicks before a load has set both the profile and the manager are ignored.
        val profile = employeeProfile ?: return
        val manager = employeeManager ?: return

        // The view and analytics update before the write, so they don't wait on the network. The
        // analytics event is sent only when adding a favorite.
        isFavorite = !isFavorite

        if (isFavorite) {
            view.showFavoriteAddedMessage()
            view.setIsFavoriteActive()
            analyticService.sendAddEmployeeToFavoriteEvent()
        } else {
            view.showFavoriteRemovedMessage()
            view.setIsFavoriteInactive()
        }
        launch {
            withContext(Dispatchers.IO) {
                // Sends the full name as "name lastName" and whether the signed-in user is the
                // manager being viewed.
                interactor.setIsFavorite(
                    profile.id, "${profile.name} ${profile.lastName}", Image(profile.avatar), manager.email,
                    manager.name, managerId() == userStorage.getUser().id, isFavorite
                )
            }
        }
    }

    override fun onGroupClick(parentId: Int?) {
        parentId?.let {
            // getGroupPath runs on the calling thread. A null parentId does nothing.
            view.showOnGroupClickDialog(interactor.getGroupPath(it))
        }
    }

    fun onFilterClick() {
        router.startFilterScreen(filterController)
        // Set whether or not the user changes anything, so the next load saves the controller's
        // current arguments.
        isFilterChanged = true
    }

    override fun setResultArguments(arguments: ResultScreenArguments?) {
        super.setResultArguments(arguments)

        // Only FilterResultArguments sends the filter-changed analytics event. Other results only
        // reach the base class.
        when (arguments) {
            is FilterResultArguments -> {analyticService.sendFilterEmployeeMaterialsChanged()}
        }
    }
}
