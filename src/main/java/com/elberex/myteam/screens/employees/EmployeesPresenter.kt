/*
 * Shows a manager's team as a list of component items and routes taps on it to other screens.
 * onRefresh loads the items through the interactor into the local source copy, then narrows them
 * with the saved title search before passing them to the view. Taps on employees, managers,
 * reports and report filter widgets each open a different screen. A report widget filter is
 * remembered in lastWidgetFilter when its filter screen opens, and the next showed saves that
 * filter and reloads. The presenter listens to the event bus only between showed and hided.
 */
package com.elberex.myteam.screens.employees

import com.elberex.core.data.ComponentData
import com.elberex.core.data.GroupComponent
import com.elberex.core.data.HeaderComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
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

import java.util.Locale

import javax.inject.Inject

class EmployeesPresenter @Inject constructor(
    private val userStorage: UserStorage,
    private val eventBus: AppEventBus,
    private val stringProvider: MyTeamStringProvider,
    private val analyticService: MyTeamAnalyticService,
    private val filterControllers: MyTeamCommonFilterControllers,
) : ListPresenter<MyTeamAndroidRouter, EmployeesView, EmployeesInteractor, EmployeesSelectedArgument>(),
    OnComponentClickListener, AppEventListener {

    companion object {
        /**
         * Argument value sent by a tap on the task widget; onComponentClick matches it to open the
         * checking screen.
         */
        const val ActionTaskWidgetClick = "task_click"
    }

    /**
     * Данные, полученные от сервера. Хранятся для того, чтобы можно было быстро
     * производить поиск по уже загруженным данным.
     */
    private val source = mutableListOf<ComponentData>()
    /**
     * Report filter name whose filter screen was opened last; set in onReportFilterClick and
     * cleared in showFilterResults once the next showed has saved that filter.
     */
    private var lastWidgetFilter: String? = null

    /**
     * Current search text, kept across refreshes so new data is filtered the same way, and put
     * back into the search view by onMenuPrepared.
     */
    private var searchQuery = ""
    /**
     * True once the menu has been prepared. Search input is ignored until then, and hided resets
     * it so the menu must be prepared again.
     */
    private var isMenuPrepared = false
    /**
     * Set by the first manager-related error event; after that onEvent ignores every event, so at
     * most one such alert is shown by this presenter.
     */
    private var eventManagerError = false

    override fun viewCreated() {
        super.viewCreated()
        // Filters are cleared when the view is created, so a new screen starts without filters
        // left from earlier; showed then reads hasFilters to choose the filter icon with or
        // without a badge.
        interactor.clearFilters()
    }

    override fun showed() {
        analyticService.sendUsersTabOpenEvent()

        // Reloads on every showing, not only on creation, so returning from a filter or details
        // screen shows fresh data.
        onRefresh()

        eventBus.addListener(this)

        if (interactor.hasFilters()) {
            view.showFilterWithBadge()
        } else {
            view.showFilterWithOutBadge()
        }

        // If a report filter screen was opened before, its result is saved and the team reloaded;
        // a name with no matching controller leaves lastWidgetFilter as it is.
        lastWidgetFilter?.let { filterName ->
            val filterController = getFilterControllerByName(filterName)
            if (filterController != null) {
                runCoroutine {
                    execute {
                        showFilterResults(filterName, filterController)
                    }
                }
            }
        }
    }

    override fun hided() {
        super.hided()
        isMenuPrepared = false
        // Removing the listener here means error events raised while the screen is hidden are not
        // handled by this presenter.
        eventBus.removeListener(this)
    }

    override fun onEvent(event: AppEvent) {
        // Only the first UserIsNotManager or ManagerDoesNotHaveInferior event shows an alert; all
        // other event types are ignored.
        if (eventManagerError)
            return

        when (event) {
            is CoreEvents.UserIsNotManager -> {
                view.showUserIsNotManager()
                eventManagerError = true
            }
            is CoreEvents.ManagerDoesNotHaveInferior -> {
                view.showManagerDoesNotHaveInferior()
                eventManagerError = true
            }
            else -> {}
        }
    }

    override fun onRefresh() {
        runCoroutine {
            execute {
                // Loads the team of the manager from the arguments, or of the signed-in user when
                // there are no arguments (see managerId).
                interactor.getUsers(managerId, arguments?.managerBean)
            }
            onSuccess { data, _ ->
                source.clear()
                source.addAll(data)
                applyQuery(searchQuery)
            }
            onError {
                // On error the previous copy is shown again; it is empty if nothing has loaded
                // yet.
                view.setData(source)
            }
            onCompleted {
                // Runs after both success and error, so once the menu exists the search and filter
                // buttons match whether any data is present.
                if (isMenuPrepared) onMenuPrepared()
            }
        }
    }

    fun onSearchClick() {
        analyticService.sendSearchEvent()
    }

    private fun applyQuery(query: String) {
        // With an empty query all of source is shown. Before that, the item with id 10 gets a
        // header appended to its group, carrying the count of that group's items.
        val result = if (query.isEmpty()) {
            source.find {
                val idComponent = it.data[IdComponent::class.java] as? IdComponent
                idComponent?.id == 10
            }?.let {
                val group = it.data[GroupComponent::class.java] as? GroupComponent
                group?.let { groupComponent ->
                    val groupSize = groupComponent.items.size
                    groupComponent.group += HeaderComponent(stringProvider.getUsersGroupTitle(groupSize), 0)
                }

            }
            source
        }
            /**
             * Текст запроса не пуст, производим поиск и показываем только те элементы, которые подходят.
             */
            else {
                // Each source item yields either a rebuilt item holding only its matching group
                // entries or nothing.
                val found = mutableListOf<ComponentData>()

                // Example: with query "an", both sides are lowercased with Locale.ROOT, so a group
                // entry titled "Anna" is kept and one titled "Oleg" is dropped; a group with no
                // match is left out whole.
                source.forEach { item ->
                    val idComponent = item.data[IdComponent::class.java] as? IdComponent
                    // Items with id 9 are skipped, and items without a GroupComponent also give
                    // null, so they are dropped too.
                    val data = when {
                        /**
                         * Элементы заголовков не отображаем при поиске
                         */
                        idComponent != null && idComponent.id == 9 -> null
                        else -> {
                            /**
                             * Получаем группу элементов, которые попадают под условие запроса.
                             */
                            val group = item.data[GroupComponent::class.java] as? GroupComponent
                            group?.let {
                                val filtered = it.items.filter { component ->
                                    /**
                                     * Проверяем каждый компонент элемента на то, вхоит ли в него
                                     * текст запроса.
                                     */
                                    val find = component.data[TitleDescriptionComponent::class.java] as? TitleDescriptionComponent
                                    // A component without a TitleDescriptionComponent or without a
                                    // title never matches.
                                    find?.title?.let { title ->
                                        title.lowercase(Locale.ROOT).contains(query.lowercase(Locale.ROOT))
                                    } ?: false
                                }
                                when {
                                    /**
                                     * Если после фильтрции нет ни одного подходящего элемента, то не
                                     * добавляем блок на отображение.
                                     */
                                    filtered.isEmpty() -> null
                                    else -> GroupComponent(it.group, filtered)
                                }?.let {
                                    // The rebuilt item holds only the filtered group and, if
                                    // present, the id component; no other component of the source
                                    // item is carried over.
                                    val idComp = item.data[IdComponent::class.java] as? IdComponent
                                    idComp?.let { idComponent ->
                                        /**
                                         * Если удалось найти среди отфильтрованных элементов такие, которые
                                         * подходят по условие запроса, то отображаем заголовок группы и
                                         * саму группу.
                                         */
                                        if (idComponent.id == 10) {
                                            // For id 10 the header counts only the matched
                                            // entries; for example, it gets 2 when two of five
                                            // members match.
                                            it.group += HeaderComponent(stringProvider.getUsersGroupTitle(it.items.size), 0)
                                        }
                                        ComponentData(it, idComponent)
                                    } ?: ComponentData(it)
                                }
                            }
                        }
                    }
                    data?.let { componentData -> found.add(componentData) }
                }
                found
            }
        view.setData(result)
    }

    fun onSearchInput(query: String) {
        // Input that arrives before the menu is prepared is dropped and not stored in searchQuery.
        if (isMenuPrepared.not())
            return
        searchQuery = query
        applyQuery(query)
    }


    override fun onComponentClick(item: ComponentData, argument: String?) {
        // When offline, a tap only shows a connection error; report filter taps and navigation are
        // skipped as well.
        if (!interactor.isOnline()) {
            view.showConnectionError()
            return
        }

        // Widget filter arguments open the matching report's filter screen and stop here. The task
        // widget argument opens the checking screen only if the item has a non-null type string.
        // Any other argument falls through to the type handling below.
        argument?.let {
            when (it) {
                "user_activity_filter_click" -> {
                    onReportFilterClick("team_report_user_activity")
                    return
                }
                "average_passing_filter_click" -> {
                    onReportFilterClick("team_report_materials_passing")
                    return
                }
                "average_score_filter_click" -> {
                    onReportFilterClick("team_report_tests_average_passing")
                    return
                }
                ActionTaskWidgetClick -> {
                    val type = item.data[TypeStringComponent::class.java] as? TypeStringComponent
                    if (type != null && type.type != null) {
                        onTaskWidgetClick()
                    }
                    return
                }
                else -> {/*NOP*/}
            }
        }

        val itemTypeId = item.data[TypeIdComponent::class.java] as? TypeIdComponent

        // typeId 1 opens a subordinate manager's team, while 0 and 2 open details. Without a type
        // id, the item id picks a report screen, and ids other than 1, 2, 4, 5 and 8 do nothing.
        when (itemTypeId?.typeId) {
            1 -> {
                showManager(item)
            }
            2, 0 -> {
                showEmployeeDetails(item)
            }
            else -> {
                val id = item.data[IdComponent::class.java] as? IdComponent
                id?.let {
                    when (it.id) {
                        1 -> {
                            router.startUsersActivityScreen(it.id, managerId)
                            analyticService.sendReportActivityClickEvent()
                        }
                        2, 4, 5 -> {
                            router.startReportScreen(it.id, managerId)
                            analyticService.sendReportProgressLearningClickEvent()
                        }
                        8 -> {
                            router.startAveragePassingScreen(it.id, managerId)
                            analyticService.sendReportTestAVGClickEvent()
                        }
                    }
                }
            }
        }
    }

    private fun onTaskWidgetClick() {
        router.navigate(MyTeamAndroidRouter.toCheckingScreen(managerId))
    }

    fun onMenuPrepared() {
        // The flag is set before the checks so that every later refresh calls this method again.
        isMenuPrepared = true
        when {
            // With no data, search and filter controls are hidden; otherwise both are shown and
            // the search is reopened with the saved query.
            source.isEmpty() -> {
                view.collapseSearch()
                view.hideSearchButton()
                view.hideFilterButton()
            }
            else -> {
                view.showSearchButton()
                view.showFilterButton()
                if (searchQuery.isNotEmpty()) {
                    view.expandSearch()
                    view.setQuery(searchQuery)
                }
            }
        }
    }

    private fun showManager(employee: ComponentData) {
        // Items without an id component are ignored.
        val id = employee.data[IdComponent::class.java] as? IdComponent ?: return

        val isLock = employee.data[IsLockComponent::class.java] as? IsLockComponent

        // Any lock component at all, whatever its content, blocks opening the team and shows the
        // no-users alert.
        if (isLock != null) {
            view.showNoUsersInTeamAlert()
            return
        }

        // Tapping the signed-in user's own entry shows an alert instead of opening the same team
        // again.
        if (id.id == userStorage.user.id) {
            view.showSameTeamAlert()
            return
        }

        (employee.data[ItemComponent::class.java] as? ItemComponent)?.get<EmployeeListBean>()?.let {
            analyticService.sendSubsidiaryManagerClickEvent()
            router.startManagerTeamScreen(it, managerId)
        }
    }

    private val managerId: Int
        get() {
            // Without arguments the screen shows the signed-in user's own team.
            return arguments?.managerId ?: userStorage.user.id
        }

    fun reOpenMyTeam() {
        router.handleArguments(null)
    }

    private fun showEmployeeDetails(component: ComponentData) {
        val itemData = component.data[ItemComponent::class.java] as? ItemComponent ?: return
        val employee = itemData.get<EmployeeListBean>() ?: return

        // typeId 0 marks a top manager, whose tap opens manager details with the previous manager
        // id if the arguments hold one and managerId otherwise. Other employees open employee
        // details with managerId.
        val isTopManager = isTopManager(component)

        if (interactor.isOnline()) {
            if (isTopManager) {
                router.startManagerDetailsScreen(
                    employee,
                    HeaderData(
                        employee.name, "", "", "", null, false, null, 0, 0, 0,
                        employee.lastActiveDate
                    ),
                    arguments?.previousManagerId ?: managerId
                )
            } else {
                analyticService.sendEmployeeOpenEvent()
                router.startEmployeeDetailsScreen(
                    employee,
                    HeaderData(
                        employee.name, "", "", "", null, false, null, 0, 0, 0,
                        employee.lastActiveDate
                    ),
                    managerId
                )
            }
        } else {
            view.showConnectionError()
        }
    }

    override fun destroy() {
        super.destroy()
        // Filters are cleared on destroy so they do not carry over to a later employees screen.
        if (interactor.hasFilters())
            interactor.clearFilters()
    }

    fun onBack() {
        router.back()
    }

    private fun isTopManager(component: ComponentData): Boolean {
        return (component.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId == 0
    }

    fun onFilterClick() {
        if (!interactor.isOnline()) {
            view.showConnectionError()

            return
        }

        analyticService.sendUserFilterClickEvent()

        router.startEmployeesFilterScreen(managerId)
    }

    private fun onReportFilterClick(filterName: String) {
        getFilterControllerByName(filterName)?.let { filterController ->
            filterController.setArguments(interactor.getFilterByName(filterName))
            lastWidgetFilter = filterName
            router.startFilterScreen(filterController, stringProvider.getReportFilterTitleText())
        }
    }

    /**
     * Keeps the filter chosen on the report filter screen under the report's name and reloads
     * the team, so its widget shows the filtered figures.
     */
    private suspend fun showFilterResults(filterName: String, filterController: FilterController<ComponentData>) {
        // Saves under the same name that getFilterByName reads later. lastWidgetFilter is cleared
        // before the reload so the next showed does not save it again.
        interactor.saveFilter(filterName, filterController.arguments)
        lastWidgetFilter = null
        onRefresh()
    }

    private fun getFilterControllerByName(filterName: String): FilterController<ComponentData>? {
        // Maps the three report names to their controllers; any other name gives null, and both
        // callers then do nothing.
        return when (filterName) {
            "team_report_user_activity" -> filterControllers.userActivityFilterController
            "team_report_materials_passing" -> filterControllers.averagePassingFilterController
            "team_report_tests_average_passing" -> filterControllers.averageScoreFilterController
            else -> null
        }
    }

    override fun setResultArguments(arguments: ResultScreenArguments?) {
        super.setResultArguments(arguments)

        // Analytics are sent only for filter results, picked by the report whose filter screen was
        // opened last; lastWidgetFilter is left set here and cleared later in showFilterResults.
        if (arguments is FilterResultArguments) {
            lastWidgetFilter?.let { filterName ->
                when (filterName) {
                    "team_report_user_activity" -> {
                        analyticService.sendReportActivityFilterEvent()
                    }
                    "team_report_materials_passing" -> {
                        analyticService.sendReportProgressFilterEvent()
                    }
                    "team_report_tests_average_passing" -> {
                        analyticService.sendReportAvgScoreFilterEvent()
                    }
                }
            }
        }
    }
}
