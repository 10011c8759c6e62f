/*
 * Builds the component list for a team screen from employee data, report widgets and a check
 * counter. getUsers picks one of two paths: when the form or group filter repositories have a
 * selection it loads employees by those filters only; otherwise it loads team reports, a check
 * count and the plain employee list. The private helpers turn a report type string into an id,
 * title, description and stored filter name, reading FilterRepository after getUsers has fetched
 * it. The remaining methods read, save and clear filters in the same repositories that hasFilters
 * consults.
 */
package com.elberex.myteam.screens.employees

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ArcSectorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.GroupComponent
import com.elberex.core.data.HeaderComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageErrorDescComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.toBoolean
import com.elberex.core.utils.tree_structure.multinode.MultiTreeNode
import com.elberex.core.view.SectorItemWithoutContext
import com.elberex.myteam.data.FilterDataOptionsConverter
import com.elberex.myteam.data.FilterRepository
import com.elberex.myteam.data.MyTeamModuleSettingsProvider
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.form.FormFilterRepository
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group.GroupFilterRepository
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.myteam.services.dtos.filter.UserFilterDto
import com.elberex.myteam.usecase.GetCheckCountUseCase
import com.elberex.myteam.usecase.GetModuleListUseCase
import com.elberex.screens.types.base.interactor.Interactor

/**
 * Every collaborator below is looked up once from the application assembly, when the interactor is
 * constructed.
 */
class EmployeesInteractor : Interactor() {

    private val api = BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)
    private val networkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val settingsProvider = BaseApp.getApplication().assembly.getInstance(MyTeamModuleSettingsProvider::class.java)
    private val errorDescProvider = BaseApp.getApplication().assembly.getInstance(ErrorDescProvider::class.java)
    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    private val colorProvider = BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)

    private val formRepository = BaseApp.getApplication().assembly.getInstance(FormFilterRepository::class.java)
    private val groupRepository = BaseApp.getApplication().assembly.getInstance(GroupFilterRepository::class.java)
    private val filterRepository = BaseApp.getApplication().assembly.getInstance(FilterRepository::class.java)
    private val filterConverter = BaseApp.getApplication().assembly.getInstance(FilterDataOptionsConverter::class.java)

    /**
     * The order of items comes from insertions at index 0 and appends. Without filters, with
     * reports, a check item, a manager who is not the current user, and some chiefs, it ends as
     * manager widget (id 12), report group (id 9), check item, chiefs group (id 11, header order
     * 3), users group (id 10, header order 4).
     */
    suspend fun getUsers(
        managerId: Int,
        managerBean: EmployeeListBean?
    ): List<ComponentData> {
        val items = mutableListOf<ComponentData>()
        val users = mutableListOf<EmployeeListBean>()
            // The filtered path never adds report or check items, so the list holds at most the
            // manager widget and the two user groups.
            if (hasFilters()) {
                val formBody = formRepository.fetch()
                val groupBody = groupRepository.fetch()
                users.addAll(
                    getUsersByFilters(
                        managerId = managerId,
                        formFilter = formBody,
                        groupFilter = groupBody))
            } else {
                // Missing settings are treated the same as reports being unavailable.
                val reportsAvailable = settingsProvider.settings?.isReportsAvailable ?: false
                if (reportsAvailable) {
                    // грузим фильтры по типам репортов
                    filterRepository.fetch(true)
                    // A null report list adds no group. A failure here is not caught and ends
                    // getUsers.
                    api.getReports(managerId).success.reports?.let { reports ->
                        val reportComponents = reports.map {
                            ComponentData().apply {
                                val reportId = getReportIdByType(it.type)
                                plusAssign(IdComponent(reportId))
                                // A missing percent shows as 0 out of a maximum of 100.
                                plusAssign(ProgressComponent(it.percent?.toFloat() ?: 0f, 100F))
                                plusAssign(TitleDescriptionComponent(
                                    title = getReportTitleByType(it.type),
                                    description = getReportDescriptionByType(it.type)))
                                // Если фильтр не дефолтный, выставляем кружок
                                getFilterNameByType(it.type)?.also { filterName ->
                                    if (!isDefaultFilter(filterName)) plusAssign(IsNewComponent)
                                    plusAssign(TypeStringComponent(filterName))
                                }
                            }
                        }
                        // Добавление в items только если есть репорты
                        if (reportComponents.isNotEmpty()) {
                            // Inserted at index 0 so the report group comes before the check item
                            // added next. A manager widget added later is inserted ahead of it.
                            items.add(0, ComponentData(
                                GroupComponent(
                                    group = ComponentData().apply {
                                        plusAssign(HeaderComponent(
                                            name = stringProvider.getTeamReportsGroupTitle(),
                                            order = 0))
                                    },
                                    items = reportComponents
                                ),
                                IdComponent(9)
                            ))
                        }
                    }
                }
                // Only the module list and check count are guarded. A failure is printed and the
                // check item is left out, while the rest of the list is still built.
                try {
                    val modules = BaseApp.getApplication().assembly.getInstance(GetModuleListUseCase::class.java)
                        .execute(managerId)

                    // The check item is shown only if at least one module lists "task" among its
                    // content types.
                    val isCheckAvailable = modules.any {
                        it.contentTypes.contains("task")
                    }
                    if (isCheckAvailable) {
                        val checkCount = BaseApp.getApplication().assembly.getInstance(GetCheckCountUseCase::class.java)
                            .execute(managerId)

                        items.add(ComponentData(EmployeesInteractorGetUsersClosure2x1(checkCount)))
                    }
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
                // Any failure loading employees is passed on to the caller, as on the filtered
                // path.
                users.addAll(api.getEmployees(managerId = managerId))
            }

        // Each employee becomes one row of six components, whichever path loaded the list.
        users.map {
            val progressDescription = stringProvider.getUserMaterialProgressDescription(it.totalPassedMaterials, it.totalMaterials)
            // With no materials, all three sectors are forced to zero. For example, totalMaterials
            // 10 with 3 not started, 2 failed and 5 passed gives sectors 3, 2 and 5 over a total
            // of 10.
            val isMaterialsExists = it.totalMaterials > 0

            val starSectorItems = arrayOf(
                SectorItemWithoutContext(colorProvider.getAppointedColor(), if (isMaterialsExists) it.totalNotStartedMaterials else 0F),
                SectorItemWithoutContext(colorProvider.getWrongColor(), if (isMaterialsExists) it.totalFailedMaterials else 0F),
                SectorItemWithoutContext(colorProvider.getCorrectColor(), if (isMaterialsExists) it.totalPassedMaterials else 0F)
            )

            // An empty last-active date is replaced by the "no activity" text, so every row still
            // carries a date component.
            val lastActiveDateComponent =
                if (it.lastActiveDate.isNotEmpty()) StringDateComponent(it.lastActiveDate)
                else StringDateComponent(stringProvider.getUserNotActivityInList())

            arrayOf(
                IdComponent(it.id),
                TitleDescriptionComponent(
                    title = it.name,
                    description = progressDescription
                ),
                ArcSectorComponent(starSectorItems, it.totalMaterials),
                lastActiveDateComponent,
                TypeIdComponent(2),
                ItemComponent(it)
            )
        }
            .map { ComponentData(*it) }
            .also {
                // The manager widget and both groups are added only when at least one employee was
                // loaded. Report and check items are returned even when the list is empty.
                if (it.isNotEmpty())
                {
                    managerBean?.also { manager ->
                        if (manager.id != userStorage.user.id) {
                            items.add(0, ComponentData(
                                IdComponent(12),
                                ImageComponent(manager.image),
                                ImageErrorDescComponent(errorDesc = errorDescProvider.getAvatarStubDark()),
                                TitleDescriptionComponent(
                                    title = manager.name,
                                    description = stringProvider.getManagerWidgetTitle()),
                                TypeIdComponent(0),
                                ItemComponent(manager)
                            ))
                        }
                    }
                    // Chiefs appear twice: in this group and again in the users group, which holds
                    // every employee.
                    val managers = users.filter { it.isChief }.map {
                        val descriptionString = stringProvider.getManagerUserCount(it.employeesCount)
                        // The signed-in user's own row uses the dark avatar stub. Other chiefs use
                        // the regular one.
                        val resource = if(it.id == userStorage.user.id) errorDescProvider.avatarStubDarkResource else errorDescProvider.avatarStubResource
                        ComponentData(
                            IdComponent(it.id),
                            TypeIdComponent(1),
                            TitleDescriptionComponent(
                                title = it.name,
                                description = descriptionString
                            ),
                            ImageStyleComponent(1),
                            ImageComponent(it.image),
                            ImageErrorComponent(resource),
                            ItemComponent(it)
                        ).apply {
                            // Если у руководителей нет подчиненных - параметр делает задизейбленным
                            if (it.employeesCount == 0) plusAssign(IsLockComponent)
                        }
                    }
                    if (managers.isNotEmpty()) {
                        items.add(
                            ComponentData(
                                GroupComponent(
                                    group = ComponentData().apply {
                                        plusAssign(HeaderComponent(
                                            name = stringProvider.getManagersGroupTitle(),
                                            order = items.size))
                                    },
                                    items = managers
                                ),
                                IdComponent(11)
                            )
                        )
                    }
                    items.add(
                        ComponentData(
                            GroupComponent(
                                group = ComponentData().apply {
                                    plusAssign(HeaderComponent(
                                        name = stringProvider.getUsersGroupTitle(it.size),
                                        order = items.size))
                                },
                                items = it
                            ),
                            IdComponent(10)
                        )
                    )
                }
            }
        // The caller gets a read-only copy, so later changes to the working list cannot reach it.
        return items.toList()
    }

    private fun getReportTitleByType(type: String?): String {
        // A null or unrecognised type gives an empty title.
        val resId = when(type) {
            "users_activity" -> stringProvider.getReportUsersActivityTitle()
            "tests_average_passing" -> stringProvider.getReportTestsAveragePassingTitle()
            "materials_passing" -> stringProvider.getReportMaterialsPassingTitle()
            else -> ""
        }
        return resId
    }

    private fun getReportDescriptionByType(type: String?): String {
        val resId = when(type) {
            "users_activity" -> {
                // The day count comes from the stored user-activity filter. When that filter or
                // its value is missing, null is passed on to the string provider.
                filterRepository.getByName("team_report_user_activity")?.value?.countDays.let {
                    stringProvider.getActiveUsers(it)
                }
            }
            "tests_average_passing" -> stringProvider.getReportTestsAveragePassingDescription()
            "materials_passing" -> stringProvider.getReportMaterialsPassingDescription()
            else -> ""
        }
        return resId
    }

    private fun getReportIdByType(type: String?): Int {
        // These ids go into each report's IdComponent. Unknown types get 0.
        return when(type) {
            "users_activity" -> 1
            "tests_average_passing" -> 8
            "materials_passing" -> 2
            else -> 0
        }
    }

    fun isOnline() = networkStateProvider.isConnected()

    suspend fun getUsersByFilters(
        managerId: Int,
        formFilter: MultiTreeNode<FormFilterRepository.FormFilterBody>,
        groupFilter: MultiTreeNode<GroupFilterRepository.GroupFilterBody>
    ): List<EmployeeListBean> {
        // Forwards both filter trees unchanged. Any API failure reaches getUsers, which does not
        // catch it.
        return api.getUsersByFilters(managerId, formFilter, groupFilter)
    }

    /**
     * This decides which path getUsers takes. A selection in either repository is enough.
     */
    fun hasFilters(): Boolean = formRepository.hasSelectedItems() || groupRepository.hasSelectedItems()

    suspend fun saveReportFilter(filterName: String) {
        // получим данные выбранного фильтра
        val filterData = filterRepository.getByName(filterName)?.value
        // и добавим их как показанные в отчете
        filterRepository.addFilter(filterName, filterData)
    }

    suspend fun clearReportFilter(filterName: String) {
        filterRepository.addFilter(filterName)
    }

    fun clearFilters() {
        // Clears both repositories that hasFilters checks, so the next getUsers call can take the
        // unfiltered path.
        formRepository.clear()
        groupRepository.clear()
    }

    fun getFilterByName(filterName: String): List<FilterOption> {
        // получение фильтров для редактирования
        val filterData = filterRepository.getByName(filterName)?.value
        // A missing filter hands null to the converter.
        return filterConverter.getFilterOptions(filterData)
    }

    suspend fun saveFilter(filterName: String, filterOptions: List<FilterOption>): UserFilterDto {
        // сохранение/обновление пользовательских фильтров
        return filterRepository.addFilter(filterName, filterConverter.getFilterData(filterOptions))
    }

    private fun isDefaultFilter(filterName: String): Boolean {
        // A missing filter or a null isDefault counts as default, so no marker is shown for it.
        return filterRepository.getByName(filterName)?.isDefault?.toBoolean() ?: true
    }

    private fun getFilterNameByType(type: String?): String? {
        // Links a report type to its stored filter name. Other types give null, which makes the
        // caller skip the marker and type components.
        return when(type) {
            "tests_average_passing" -> "team_report_tests_average_passing"
            "users_activity" -> "team_report_user_activity"
            "materials_passing" -> "team_report_materials_passing"
            else -> null
        }
    }

}
