/*
 * Builds the employee filter screen's lists as ComponentData items and keeps the user's filter
 * selections in a form repository and a group repository. getFilters picks a source from the group
 * id, group type and search query: the root view of form questions and root groups, form answers,
 * child groups, local group search or remote group items. Loading root forms and root groups also
 * fills the repositories. Later calls read and change checked states there, and getUserCount sends
 * both repositories' contents to the server. rootId is the one piece of state kept across calls.
 */
package com.elberex.myteam.screens.employees_filter

import com.elberex.authorization.data.requests.GroupsDto
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.FilterState
import com.elberex.core.data.ListComponent
import com.elberex.core.data.StateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.Meta
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.UpdateException
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.myteam.screens.employees_filter.filters_repositories.helpers.BuildGroupTreeHelper
import com.elberex.myteam.screens.employees_filter.filters_repositories.helpers.FilterRepoHelper
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.form.FormFilterRepository
import com.elberex.myteam.screens.employees_filter.filters_repositories.repository.group.GroupFilterRepository
import com.elberex.myteam.services.EmployeesFilterConverter
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.myteam.services.dtos.filter.MyTeamFilterResponse
import com.elberex.myteam.services.dtos.filter.UsersCountResponse
import com.elberex.screens.types.base.interactor.Interactor
import java.util.concurrent.CancellationException

class EmployeesFilterInteractor : Interactor() {

    /**
     * Last non-null group id passed to getChildGroup; a call with a null id reuses it when
     * converting children.
     */
    private var rootId: Int = 0
    /**
     * Every dependency is taken from the application assembly when the interactor is constructed.
     */
    private val stringProvider : MyTeamStringProvider = BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)
    private val apiService : MyTeamApiService = BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
    private val formRepository  : FormFilterRepository = BaseApp.getApplication().assembly.getInstance(FormFilterRepository::class.java)
    private val groupRepository  : GroupFilterRepository = BaseApp.getApplication().assembly.getInstance(GroupFilterRepository::class.java)
    private val networkStateProvider  : NetworkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val employeesFilterConverter : EmployeesFilterConverter = BaseApp.getApplication().assembly.getInstance(EmployeesFilterConverter::class.java)


    private val filterRepoHelper : FilterRepoHelper = BaseApp.getApplication().assembly.getInstance(FilterRepoHelper::class.java)

    /**
     * Returns at most two sections: form questions first, then root groups with their page count.
     * Either section is left out when its list is empty.
     */
    private suspend fun getRootFilter(managerId: Int, page: Int): List<ComponentData> {
        val list = mutableListOf<ComponentData>()
        // Maintenance, update and cancellation errors propagate. Any other failure, including a
        // failed cast in getRootGroups, yields whatever sections were
        // built so far, possibly an empty list.
        try {
            // forms are only shown on the first page
            if (page <= 1) {
            // getFormRemote catches its own failures and returns an empty list, so a failed form
            // load only drops the form section.
            val formList = getFormRemote(managerId)
                if (formList.isNotEmpty()) {
                    ComponentData().let {
                        it += TitleComponent(stringProvider.getFilterFormTitle())
                        it += TypeIdComponent(2)
                        it += ListComponent(formList)
                        list.add(it)
                    }
                }
            }
            // A failed cast inside getRootGroups lands in the Throwable branch below rather than
            // propagating.
            val (groups, meta) = getRootGroups(managerId, page)
            if (groups.isNotEmpty()) {
                ComponentData().let {
                    it += TitleComponent(stringProvider.getFilterGroupsTitle())
                    it += TypeIdComponent(2)
                    it += ListComponent(groups)
                    // The groups section carries the server's page count so the caller can request
                    // further pages.
                    it += CountComponent(meta.pagination.pagesCount)
                    list.add(it)
                }
            }
        } catch (e: MaintenanceException) {
            throw e
        } catch (e: UpdateException) {
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return list
    }

    suspend fun getFilters(
        page: Int,
        managerId: Int,
        groupId: Int?,
        groupType: String?,
        searchQuery: String?
    ): List<ComponentData> = when {
        // Cases are checked in order. Both ids null means the root view. With "type_group", a
        // non-empty search query wins over child browsing. Any other type falls through to the
        // remote group item request.
        groupId == null && groupType == null -> {
            getRootFilter(managerId, page)
        }
        groupType == "type_form" -> {
            getFormAnswers(page, managerId, groupId, searchQuery)
        }
        groupType == "type_group" && !searchQuery.isNullOrEmpty() -> {
              // With a null groupId the search is skipped and an empty list is returned.
              groupId?. let {
                searchGroup(searchQuery,it)
              }.orEmpty()
        }
        groupType == "type_group" -> {
           getChildGroup(groupId, managerId)
        }
        else -> getGroupItems(page, managerId, groupId, groupType, searchQuery)
    }

    /**
     * Maps each returned group to an item, using id 0 for a null id and "" for a null name. Each
     * item carries the response's page count. A missing success body gives an empty list.
     */
    private suspend fun getGroupItems(
        page: Int,
        managerId: Int?,
        groupId: Int?,
        type: String?,
        searchQuery: String?
    ): List<ComponentData> {
        val rez = apiService.getFilterGroupItems(page, managerId, groupId, type, searchQuery)
        val success = rez.success
        val data = success?.groups
        return data?.map {
                employeesFilterConverter.createItem(
                    it.id ?: 0,
                    it.name.orEmpty(),
                    success.meta.pagination.pagesCount
                )
            }.orEmpty()
    }

    private suspend fun getFormAnswers(
        page: Int,
        managerId: Int?,
        groupId: Int?,
        searchQuery: String?
    ): List<ComponentData> {
        val rez = apiService.getFilterForm(page, managerId, groupId, searchQuery)
        val success = rez.success
        // Answers are stored only when a root form exists for groupId and its subtree list is
        // empty. A null subtree list also skips the insert, and so does a missing root. Each
        // stored answer starts UNCHECKED.
        formRepository.getRootFormByIdOrNull(groupId)?.let { root ->
            // fill the repository with answers only once, while the form has no children yet
            if (root.subtrees()?.isEmpty() == true ){
                success?.answers?.forEach {
                    formRepository.insertOrUpdateFilterItem(
                        FormFilterRepository.FormFilterBody(
                            null,
                            it.formQuestionId,
                            null,
                            it.value,
                            FilterState.UNCHECKED
                        )
                    )
                }
            }
        }
        val data = success?.answers
        // The returned items come from the response, not from the repository, so they are built
        // even when nothing was stored.
        return data?.map {
                employeesFilterConverter.createItem(
                    it.formQuestionId ?: 0,
                    it.value.orEmpty(),
                    success.meta.pagination.pagesCount
                )
            }.orEmpty()
    }

    /**
     * Builds the group's subtree on demand the first time it is empty, then converts the
     * repository's children. A missing group gives an empty list.
     */
    private suspend fun getChildGroup(groupId: Int?, managerId: Int): List<ComponentData>{
        if (groupRepository.isEmptySubtree(groupId)){
            // A null groupId is built as group 0.
            BuildGroupTreeHelper(groupId ?: 0, managerId).build()
        }
        groupId?.let {
            rootId = it
        }
        return groupRepository.getGroupOrNullById(groupId)
            ?.subtrees()
            ?.let {
                employeesFilterConverter.convertChildToComponentDataWithMeta(it, rootId)
            }.orEmpty()
    }

    /**
     * Runs only against the local group repository, with no network call, and passes the
     * repository root along with the matches.
     */
    private fun searchGroup(searchQuery: String, groupId: Int) : List<ComponentData> =
        employeesFilterConverter.convertSearchResultToComponentData(
            groupRepository.search(searchQuery,groupId),
            groupRepository.fetch().root()
        )

    /**
     * Any failure returns an empty list, including a non-MyTeamFilterResponse or null body that
     * breaks the cast.
     */
    private suspend fun getFormRemote(managerId: Int): List<ComponentData>{

        try {
            val filterPair = apiService
                .getFilters(managerId)
                .success as MyTeamFilterResponse
            val formSections = filterPair.formSections

            // order questions by the position of their section, then by their own order
            val sortedList = filterPair.formQuestions.sortedWith(Comparator { l, r ->
                val leftSectionIndex =
                    formSections.firstOrNull { it.id == l.sectionId }
                        .let { section -> formSections.indexOfFirst { it == section } }
                // A question whose sectionId matches no section looks up null. That yields -1
                // unless formSections holds a null entry, so such questions sort ahead of every
                // sectioned one.
                val rightSectionIndex = formSections.firstOrNull { it.id == r.sectionId }
                    .let { section -> formSections.indexOfFirst { it == section } }

                 // Sections keep their list order (ascending). Example: l in section 0 and r in
                 // section 2 gives -1, so l comes first.
                 if (leftSectionIndex == rightSectionIndex){
                    (l.order?:0).compareTo(r.order ?: 0)
                }else
                    leftSectionIndex.compareTo(rightSectionIndex)
            })

            // The repository receives every sorted question, including unnamed ones that the
            // mapping below drops from the displayed list.
            formRepository.addRootForm(sortedList)

             return sortedList.mapNotNull {
                it.name ?.let { itemName ->
                    employeesFilterConverter.createGroup(it.id, "type_form",itemName)
                }
            }
        }
        catch (e :Throwable){

        }
       return emptyList()

    }

    /**
     * A null or differently typed body fails the cast here. Only the raw group list goes into the
     * repository; the returned components are built from a sorted copy.
     */
    @Throws(MaintenanceException::class, UpdateException::class)
    private suspend fun getRootGroups(managerId: Int, page: Int): Pair<List<ComponentData>, Meta> {
        val rootGroups = apiService.getRootGroups(managerId, page).success as GroupsDto
        groupRepository.addRootGroup(rootGroups.groups)
        return employeesFilterConverter.convertRootGroupToComponentData(
             rootGroups.groups.sortedWith(EmployeesFilterInteractorGetRootGroupsInlinedSortedByClosure())
        ) to rootGroups.meta
    }

    suspend fun getUserCount(managerId: Int?): Int {
            // Sends the current form and group selections. A null body returns 0, a body of
            // another type throws on the cast, and a null usersCount gives 0.
            val response = apiService.getUsersCount(managerId,formRepository.fetch(),groupRepository.fetch()).success as UsersCountResponse? ?: return 0
            return response.usersCount ?: 0
    }

    /**
     * A null id or any type other than the two known ones does nothing.
     */
    fun uncheckFiltersFromRootForm(id: Int?, type: String?){
       when(type){
           "type_form" -> id?.let { formRepository.uncheckFiltersFromRootForm(it) }
           "type_group" -> id?.let { groupRepository.uncheckFiltersFromRootGroup(it) }
       }
    }

    /**
     * Clears selections in both repositories; rootId is left as it was.
     */
    fun resetFilters() {
        formRepository.reset()
        groupRepository.reset()
    }

    fun getStateFormItem(value: String?, formQuestionId: Int?): FilterState? {
        return formRepository.getStateFormItem(value, formQuestionId)
    }

    fun getStateGroupItem(item: ComponentData): FilterState? {
        return filterRepoHelper.getStateGroupItem(item)
    }

    fun getStateRootForm(id: Int?): FilterState {
        return formRepository.getStateRootForm(id)
    }

    fun getStateRootGroup(id: Int?): FilterState {
        return groupRepository.getStateRootGroup(id)
    }

    fun hasFilters(): Boolean {
        return formRepository.hasSelectedItems() || groupRepository.hasSelectedItems()
    }

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected()
    }

    fun changeStateFilter(rootId: Int?, groupType: String?, item: ComponentData) {
        filterRepoHelper.setStateFilter(rootId,groupType,item)
    }

    /**
     * Computes the state a tap should produce. Form items go UNCHECKED to CHECKED and CHECKED to
     * UNCHECKED, and any other value, including null, becomes CHECKED. Group items go CHECKED to
     * UNCHECKED and everything else to CHECKED. Items of neither type stay UNDEF.
     */
    fun getNewState(item: ComponentData): FilterState {
        var state = FilterState.UNDEF
        if ((item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "type_form")
            state = when ((item.data[StateComponent::class.java] as? StateComponent)?.value) {
                FilterState.UNCHECKED -> FilterState.CHECKED
                FilterState.CHECKED -> FilterState.UNCHECKED
                else -> FilterState.CHECKED
            }
        if ((item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "type_group")
            state =  when ((item.data[StateComponent::class.java] as? StateComponent)?.value) {
                FilterState.CHECKED -> FilterState.UNCHECKED
                else -> FilterState.CHECKED
            }

        return state
    }

    fun selectAll(groupId: Int?) {
         groupRepository.selectAll(groupId)
    }

    fun resetAll(groupId: Int?) {
        groupRepository.resetAll(groupId)
    }

    /**
     * INDETERMINATE children count as checked. An empty child list matches 0 == 0 and so reports
     * ALL_SELECTED. A missing group reaches the final ALL_UNSELECTED.
     */
    fun getStateSelection(groupId: Int?) : EmployeesFilterPresenter.StateSelection {
        val group = groupRepository.getGroupOrNullById(groupId)
        val subtree = group?.subtrees()
        var checkedSize = 0
        var uncheckedSize = 0

        subtree?.forEach {
            if (it.data().state == FilterState.CHECKED || it.data().state == FilterState.INDETERMINATE)checkedSize++
            if (it.data().state == FilterState.UNCHECKED)uncheckedSize++
        }

        if (checkedSize == group?.subtrees()?.size)
            return EmployeesFilterPresenter.StateSelection.ALL_SELECTED

        if (uncheckedSize == group?.subtrees()?.size)
            return EmployeesFilterPresenter.StateSelection.ALL_UNSELECTED

        // Example: three children, CHECKED, UNCHECKED and UNDEF, give checked 1 and unchecked 1,
        // so neither full case matches and the result is INTERMEDIATE. A single UNDEF child fails
        // every test and falls through to ALL_UNSELECTED.
        if (checkedSize > 0 && checkedSize > 0 && (group?.subtrees()?.size ?: 0) > 1)
            return EmployeesFilterPresenter.StateSelection.INTERMEDIATE

        return EmployeesFilterPresenter.StateSelection.ALL_UNSELECTED
    }

   /**
    * Delegates to FilterRepoHelper, which decides whether any form item under groupId is selected.
    */
   fun hasSelectedForm(groupId: Int?): Boolean {

       return filterRepoHelper.hasSelectedForm(groupId)
    }
}
