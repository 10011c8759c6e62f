/*
 * Drives a team report list screen whose report is chosen by the numeric id in the screen
 * arguments; that id selects the interactor request, the stored filter name, the filter controller
 * and the title. onRefresh is the central path, reached from showed, setArguments and clearing the
 * filter. It checks connectivity, saves a changed filter, then loads a map of group rows to child
 * rows for the view. The isFilterChanged flag links the filter actions to the next refresh, and
 * row clicks read typed components to route to employee or material details.
 */
package com.elberex.myteam.screens.reports

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.screens.filter.FilterResultArguments
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.services.repository.runCoroutine
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.services.MyTeamCommonFilterControllers
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class ReportsPresenter @Inject constructor(
    private val userStorage: UserStorage,
    private val analyticService: MyTeamAnalyticService,
    private val filterControllers: MyTeamCommonFilterControllers,
    private val stringProvider: MyTeamStringProvider
) : ListPresenter<MyTeamAndroidRouter, ReportsAndroidView, ReportsInteractor, ReportsArguments>(),
    OnExpandClick, ComponentClickListener, CoroutineScope {

    /**
     * The getter runs on every read, so each access builds a context on the main dispatcher with a
     * fresh SupervisorJob.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    /**
     * Set by onFilterClick and onClearFilterClick; the next online refresh saves the controller's
     * arguments and resets it, while an offline refresh leaves it set.
     */
    var isFilterChanged = false

    /**
     * The flag is the row's current state, so the call toggles it: an expanded row is collapsed, a
     * collapsed one expanded.
     */
    override fun onClick(expanded: Boolean, adapterPosition: Int) {
        if (expanded) view.collapse(adapterPosition)
        else view.expand(adapterPosition)
    }

    override fun viewCreated() {
        super.viewCreated()
        updateTitle()
    }

    override fun showed() {
        super.showed()
        updateTitle()
        onRefresh()
    }

    override fun setArguments(arguments: ReportsArguments?) {
        super.setArguments(arguments)
        // Arguments set before the screen is constructed are only stored; viewCreated and showed
        // use them later.
        if (screen.isConstructed && arguments != null) {
            view.collapseAll()
            onRefresh()
        }
    }

    override fun onRefresh() {
        // Offline, stub items for the report id are shown with the error and nothing is loaded or
        // saved.
        if (!interactor.isOnline()) {
            arguments?.id?.let { view.setData(interactor.getEmptyStubItems(it)) }
            view.showNetworkError()
            return
        }

        // Reports without a filter name get an empty name here, which matches no controller, so no
        // filter is saved.
        val filterName = getFilterName().orEmpty()

        runCoroutine {
            execute {
                val filterController = getFilterControllerByName(filterName)

                // The save runs inside the same background block before the report request, and
                // the flag resets only after saveFilter returns.
                if (filterController != null && isFilterChanged) {
                    interactor.saveFilter(filterName, filterController.arguments)
                    isFilterChanged = false
                }

                // Ids 2, 4, 5 and 7 share one request with a type from getType, e.g. id 4 sends
                // "tests"; any unlisted id yields an empty map and so an empty list.
                when (arguments?.id) {
                    1 -> {
                        interactor.getUserActivity(arguments!!.managerId, filterName)
                    }
                    2, 4, 5, 7 -> {
                        interactor.getMaterialsPassing(arguments!!.managerId, getType(arguments!!.id), arguments!!.moduleId)
                    }
                    8 -> {
                        interactor.getAveragePassing(arguments!!.managerId)
                    }
                    9 -> {
                        interactor.getTeamResults(arguments!!.managerId)
                    }
                    else -> {
                        emptyMap()
                    }
                }
            }

            onStart {
                view.fadeInProgress()
            }
            onSuccess { materials, _ ->
                setMaterials(materials)
                // The filter icon is active only when the stored filter for this name has entries.
                if (interactor.getFilterByName(filterName).isNotEmpty()) view.setFilterActive() else view.setFilterNormal()
            }
            onError {
                view.showNetworkError()
            }
            onCompleted {
                view.fadeOutProgress()
            }
        }
    }

    override fun onClickComponent(component: ComponentData) {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        // A row lacking a type, id or title component is ignored.
        val type: TypeIdComponent = component.data[TypeIdComponent::class.java] as? TypeIdComponent ?: return
        val id: IdComponent = component.data[IdComponent::class.java] as? IdComponent ?: return
        val data: TitleDescriptionComponent = component.data[TitleDescriptionComponent::class.java] as? TitleDescriptionComponent ?: return
        when (type.typeId) {
            // Types 1 and 9 open employee details and need non-null arguments for the manager id.
            1, 9 -> {
                analyticService.sendReportUserClickEvent()
                router.startEmployeeDetailsFromReport(
                    EmployeeListBean(
                        id = id.id,
                        name = data.title,
                        image = Image()
                    ),
                    HeaderData(data.title),
                    arguments!!.managerId
                )
            }
            4, 5, 6, 7, 8, 10, 11 -> {
                analyticService.sendReportMaterialClickEvent()
                val contentId = id.id
                val contentType = getContentType(type.typeId)
                // Without arguments the current user's id stands in as the manager id.
                router.startMaterialDetailsScreen(contentId, contentType, arguments?.managerId ?: userStorage.getUser().id)
            }
        }
    }

    /**
     * This mapping differs from getType: here 7 gives "learning_programs" and 11 gives "task", and
     * 8 falls to the empty default.
     */
    private fun getContentType(id: Int) = when (id) {
        4 -> "tests"
        5 -> "interviews"
        6 -> "events"
        7 -> "learning_programs"
        10 -> "trajectory"
        11 -> "task"
        else -> ""
    }

    /**
     * Only ids 1, 2 and 8 set a title; other reports leave the view's title as it is.
     */
    private fun updateTitle() {
        when (arguments?.id) {
            1 -> view.setUsersActivityTitle()
            2 -> view.setProgressLearnTitle()
            8 -> view.setTestsAveragePassingTitle()
        }
    }

    internal fun getType(id: Int) = when (id) {
        2 -> "all"
        4 -> "tests"
        5 -> "interviews"
        6 -> "events"
        7 -> "learning_program"
        11 -> "tasks"
        else -> ""
    }

    /**
     * When exactly one group row exists it is expanded automatically; with none or several,
     * expansion is left to the user.
     */
    internal fun setMaterials(materials: Map<ComponentData, List<ComponentData>>) {
        view.setData(materials)

        val groups = materials.keys.filter { item ->
            item.data[IsGroupComponent::class.java] is IsGroupComponent
        }

        if (groups.size == 1) {
            view.setExpanded(groups.toMutableList())
        }
    }

    private fun getFilterName(): String? {
        return when (arguments?.id) {
            1 -> "team_report_user_activity"
            // These four ids share one filter name, so they read and save the same stored filter.
            2, 4, 5, 7 -> "team_report_materials_passing"
            8 -> "team_report_tests_average_passing"
            else -> null
        }
    }

    fun onFilterClick() {
        val filterName = getFilterName() ?: return
        val filterController = getFilterControllerByName(filterName) ?: return

        // The controller is loaded with the stored filter before the filter screen opens, and the
        // flag makes the next refresh save whatever the controller then holds.
        filterController.setArguments(interactor.getFilterByName(filterName))
        isFilterChanged = true

        router.startFilterScreen(filterController, stringProvider.getReportFilterTitleText())
    }

    /**
     * The materials-passing name maps to averagePassingFilterController and the tests-average name
     * to averageScoreFilterController.
     */
    internal fun getFilterControllerByName(name: String?): FilterController<ComponentData>? {
        return when (name) {
            "team_report_user_activity" -> filterControllers.userActivityFilterController
            "team_report_materials_passing" -> filterControllers.averagePassingFilterController
            "team_report_tests_average_passing" -> filterControllers.averageScoreFilterController
            else -> null
        }
    }

    override fun setResultArguments(arguments: ResultScreenArguments?) {
        super.setResultArguments(arguments)
        // Only filter results send analytics, and the event is chosen by the current report's
        // filter name.
        if (arguments !is FilterResultArguments) return

        val filterName = getFilterName() ?: return

        when (filterName) {
            "team_report_user_activity" -> analyticService.sendReportActivityFilterEvent()
            "team_report_materials_passing" -> analyticService.sendReportProgressFilterEvent()
            "team_report_tests_average_passing" -> analyticService.sendReportAvgScoreFilterEvent()
        }
    }

    fun onClearFilterClick() {
        val filterName = getFilterName() ?: return
        val filterController = getFilterControllerByName(filterName) ?: return

        // Clearing empties the controller and refreshes at once, so an online refresh saves the
        // empty filter and shows the icon as normal.
        filterController.setArguments(emptyList())
        isFilterChanged = true
        onRefresh()
    }

}
