/*
 * Drives a screen that lists one employee's materials for a manager. It loads the list whenever
 * the screen is shown, filters it, and opens a detail screen for the item the user taps. Filter
 * state lives in filterController. The isFilterChanged flag decides whether the next load saves
 * the controller's current arguments or restores the stored filters. setArguments must run before
 * showed(), because it places a module option into the controller that the first load then keeps.
 */
package com.elberex.myteam.screens.employee_materials

import com.elberex.core.data.get
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNonClickableComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ResultType
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.components.DeadlineStatusComponentFilter
import com.elberex.core.providers.filter.components.ModuleComponentFilter
import com.elberex.core.providers.filter.components.RequiredComponentFilter
import com.elberex.core.providers.filter.components.SortComponentFilter
import com.elberex.core.screens.filter.FilterResultArguments
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.services.repository.runCoroutine
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.MyTeamFilterConstants
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter

class EmployeeMaterialsPresenter :
    ListPresenter<MyTeamAndroidRouter, EmployeeMaterialsView, EmployeeMaterialsInteractor, EmployeeMaterialsArg>(),
    OnComponentClickListener {

    /**
     * Set by onFilterClick and onClearFilterClick and reset by the next loadMaterials. Because of
     * this, the user's edited filter arguments are saved exactly once instead of being overwritten
     * by the stored filters.
     */
    private var isFilterChanged = false
    private var user: UserInfo? = null
    /**
     * Held as a field because it is both registered with filterController and applied directly to
     * the loaded items in loadMaterials.
     */
    private val moduleComponentFilter =
        ModuleComponentFilter(MyTeamFilterConstants.myTeamContentTypes)
    private val filterController = FilterController<ComponentData>()
    private val analyticService: MyTeamAnalyticService =
        BaseApp.application.assembly.getInstance(MyTeamAnalyticService::class.java)

    init {
        filterController.addFilter(RequiredComponentFilter(MyTeamFilterConstants.myTeamContentTypes))
        filterController.addFilter(
            DeadlineStatusComponentFilter(MyTeamFilterConstants.myTeamContentTypes)
        )
        filterController.addFilter(SortComponentFilter())
        filterController.addFilter(moduleComponentFilter)
    }

    override fun setArguments(arguments: EmployeeMaterialsArg?) {
        super.setArguments(arguments)
        // Seeds a module option from the screen arguments before the first load.
        setLastFilter(arguments?.filter, arguments?.moduleId)
    }

    override fun viewCreated() {
        super.viewCreated()
        // Temporary title from the arguments; loadMaterials replaces it with the name returned by
        // the server.
        view.setTitle(arguments?.userName ?: "")
    }

    override fun showed() {
        super.showed()
        // Reloads on every show, so returning from the filter screen applies the changed filter.
        loadMaterials()
    }

    private fun loadMaterials() {
        if (interactor.isOnline()) {
            runCoroutine<ComponentData> {
                execute {
                    // setArguments below replaces the whole argument list. Module options are
                    // therefore captured here and appended afterwards, which keeps a module
                    // selection (for example one set by setLastFilter) across reloads.
                    val moduleFilters = filterController
                        .arguments
                        .filterIsInstance<ModuleComponentFilter.ModuleOption>()

                    // Either branch may yield a null value, and that null is passed on to
                    // getFilterOptions.
                    filterController.setArguments(interactor.getFilterOptions(
                        (if (!isFilterChanged) {
                            interactor.getFilters()
                        } else {
                            isFilterChanged = false
                            interactor.saveFilter(filterController.arguments)

                        })?.value
                    ) + moduleFilters)

                    interactor.getMaterials(arguments.userId, arguments.managerId)
                }

                onStart { view.fadeInProgress() }
                onCompleted { view.fadeOutProgress() }
                onError { view.showConnectionError() }
                // user is non-null only when the response carries both an IdComponent and a
                // TitleComponent; otherwise the title is cleared to an empty string.
                onSuccess { components, _ ->
                    user = components
                        .data
                        .get<IdComponent>()
                        ?.let { idComponent ->
                            components
                                .data
                                .get<TitleComponent>()
                                ?.let {
                                    UserInfo(
                                        idComponent.id,
                                        it.title
                                    )
                                }
                        }
                    view.setTitle(user?.name ?: "")

                    // Only the module filter is applied locally here. If the response has no
                    // ListComponent, the displayed items are left unchanged.
                    components
                        .data
                        .get<ListComponent>()
                        ?.let { listComponent ->
                            onFilterChanged(
                                moduleComponentFilter.apply(
                                    listComponent.items,
                                    filterController.arguments
                                )
                            )
                        }

                    // The reward button is shown or hidden on every successful load, depending on
                    // whether achievements are enabled.
                    if (interactor.isAchievementsEnabled()) {
                        view.showRewardButton()
                    } else {
                        view.hideRewardFab()
                    }
                }
            }
        } else {
            view.showConnectionError()
        }
    }

    override fun onRefresh() {
        loadMaterials()
    }

    fun onFabClick() {
        if (interactor.isOnline()) {
            router.startFabsScreen(arguments.userId, arguments.managerId)
        } else {
            view.showConnectionError()
        }
    }

    private fun onFilterChanged(components: List<ComponentData>) {
        // The filter icon shows as active whenever the controller holds any filter, not only when
        // the filter changed the list.
        if (filterController.hasFilters()) {
            view.setFilterActive()
        } else {
            view.setFilterNormal()
        }

        view.setItems(interactor.splitByStatus(components))
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (!interactor.isOnline()) {
            view.showConnectionError()
            return
        }

        // Items lacking a type string or an id are ignored without any message.
        val typeString = item.get<TypeStringComponent>()?.type ?: return
        val id = item.get<IdComponent>()?.id ?: return
        val isClickable = !item.contains(IsNonClickableComponent)

        // Type strings not listed here do nothing. Learning programs and trajectories open
        // regardless of IsNonClickableComponent, while events only show a message.
        when (typeString) {
            "tests" -> {
                if (isClickable) {
                    router.startTestAnswersScreen(id, typeString, arguments.userId, arguments.managerId)
                } else {
                    view.showNotStartedTestToast()
                }
            }

            "interviews" -> {
                val title = item.get<DescriptionComponent>()?.description.orEmpty()
                // A missing timestamp is passed to the survey screen as 0L.
                val date = item.get<TimestampComponent>()?.timeMs ?: 0L
                if (isClickable) {
                    router.startSurveyAnswersScreen(
                        arguments.userName,
                        title,
                        date,
                        id,
                        arguments.userId,
                        arguments.managerId
                    )
                } else {
                    view.showCannotShowInterviewDetailsToast()
                }
            }

            "learning_programs" -> {
                router.startLearningProgramDetailsScreen(
                    arguments.userName,
                    arguments.userId,
                    arguments.managerId,
                    id
                )
            }

            "trajectory" -> {
                router.navigate(
                    MyTeamAndroidRouter.toTrackDetailsScreen(
                        id,
                        arguments.userId,
                        arguments.managerId,
                        arguments.userName
                    )
                )
            }

            "events" -> {
                view.showNotShowEventDetailsMessage()
            }
        }
    }

    fun onFilterClick() {
        router.startFilterScreen(filterController)
        // The flag is set once the filter screen is started, so the next showed() saves whatever
        // arguments that screen leaves in the controller.
        isFilterChanged = true
    }

    /**
     * Maps a result type to content-type strings and installs a single module option for moduleId.
     * For example, ResultType.Test with moduleId 5 replaces any existing module option with one
     * for id 5 limited to "tests". A null moduleId or an unmapped result type leaves the filters
     * untouched.
     */
    private fun setLastFilter(lastFilter: ResultType?, moduleId: Int?) {

        val id = moduleId ?: return

        val type = when (lastFilter) {
            ResultType.LearningItems -> {
                listOf(
                    "trajectory",
                    "learning_programs",
                )
            }

            ResultType.Test -> {
                listOf(
                    "tests",
                )
            }

            ResultType.Survey -> {
                listOf(
                    "interviews",
                )
            }

            ResultType.Events -> {
                listOf(
                    "events",
                )
            }

            else -> null
        } ?: return

        filterController.setArguments(filterController
            .arguments
            .toMutableList()
            .apply {
                // Removing the old options first guarantees that at most one module option exists.
                removeAll { it is ModuleComponentFilter.ModuleOption }
                add(
                    ModuleComponentFilter.ModuleOption(
                        "",
                        id,
                        type,
                        0,
                    )
                )
            })
    }

    fun onClearFilterClick() {
        // Clearing also drops any module option. The flag makes the following load save this empty
        // list rather than restore the stored filters.
        filterController.setArguments(emptyList())
        isFilterChanged = true
        loadMaterials()
    }

    override fun setResultArguments(arguments: ResultScreenArguments?) {
        super.setResultArguments(arguments)
        // Only a filter result sends an analytics event; other result arguments are passed to the
        // superclass alone.
        when (arguments) {
            is FilterResultArguments -> analyticService.sendFilterEmployeeMaterialsChanged()
        }
    }

    /**
     * Built from the IdComponent and TitleComponent of the loaded response; name supplies the
     * screen title.
     */
    class UserInfo(val id: Int, val name: String)
}
