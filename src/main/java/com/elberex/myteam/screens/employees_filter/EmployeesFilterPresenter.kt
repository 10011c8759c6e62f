/*
 * Drives a drill-down filter screen over a manager's employees. The current level lives in
 * `arguments`; opening a group pushes the previous arguments onto `history`, and `back` restores
 * them. Pages load in a coroutine whose fetch, success and error steps are separate closure
 * objects, and the loaded rows are held in `items`. `invalidateSelection` walks those rows to
 * attach selection states, and `invalidateUserCount` refreshes the select/reset buttons, the user
 * count and the clear action after most filter changes. Most user actions first check
 * `interactor.isOnline()` and show a network error instead of acting.
 */
package com.elberex.myteam.screens.employees_filter

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentInListComponent
import com.elberex.core.data.StateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.services.repository.runCoroutine
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.android.screen.list.ListPresenter
import java.util.Stack
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class EmployeesFilterPresenter :
    ListPresenter<MyTeamAndroidRouter, EmployeesFilterView, EmployeesFilterInteractor, EmployeesFilterArguments>(),
    OnComponentClickListener, CoroutineScope, OnRequestPageListener {

    /**
     * Current search text. It is copied into the current level's arguments before that level is
     * pushed, so `back` can restore it.
     */
    internal var searchQuery: String? = null
        private set

    /**
     * Handle of the running page load. `onLoadPage` cancels it before starting a new one, so two
     * loads don't overlap.
     */
    private var job: Job? = null
    /**
     * True while the search field is expanded. It blocks loading of queries shorter than two
     * characters, and it keeps `onRefresh` from showing the group controls.
     */
    private var isExpandSearch: Boolean = false

    private val userStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    /**
     * Resolved once, on first access: the manager from the arguments, or the stored user's own id
     * if none was given. Because the value is lazy, later swaps of `arguments` don't change it.
     */
    private val managerId by lazy {
        arguments?.managerId ?: userStorage.user.id
    }

    private val analyticService = BaseApp.getApplication().assembly.getInstance(MyTeamAnalyticService::class.java)

    /**
     * Arguments of the parent levels, newest on top. `onGroupClick` pushes, `back` pops and
     * `onApplyClick` empties it.
     */
    private val history = Stack<EmployeesFilterArguments>()

    /**
     * Rows of the current level. `onRefresh` empties this list before the list presenter pages it
     * in again.
     */
    internal val items = mutableListOf<ComponentData>()

    enum class StateSelection {
        ALL_SELECTED,
        ALL_UNSELECTED,
        INTERMEDIATE
    }

    /**
     * Each read builds a fresh `Job` on the main dispatcher. Coroutines started with `launch`
     * therefore get no common parent and can't be cancelled together through this scope.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    internal fun getManagerId(): Int {
        return managerId
    }

    /**
     * Reloads the list every time the screen is shown.
     */
    override fun showed() {
        super.showed()
        onRefresh()
    }

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        invalidateUserCount()
        // на корневом экране фильтра поисковый запрос сбрасывается
        if (arguments.groupId == null && arguments.groupType == null) {
            searchQuery = null
        }
        // при раскрытом поиске запрос короче двух символов не загружается
        val length = searchQuery?.length
        // Example: with search expanded, the query "a" has length 1 and the load is skipped. A
        // null query gives a null length, which is not in 0..1, so it still loads.
        if (length in 0..1 && isExpandSearch) return

        view.hideEnterTreeSymbolStub()
        job?.cancel()
        // The closures receive the presenter, the page number and the callback; the success and
        // error steps report back through that callback.
        job = runCoroutine<List<ComponentData>> {

            execute(EmployeesFilterPresenterOnLoadPageClosure1x1(this@EmployeesFilterPresenter, page))

            onSuccess(EmployeesFilterPresenterOnLoadPageClosure1x2(page, this@EmployeesFilterPresenter, onLoadCallback))

            onError(EmployeesFilterPresenterOnLoadPageClosure1x3(this@EmployeesFilterPresenter, onLoadCallback))
        }
    }

    /**
     * Возвращает true, если первый элемент списка не содержит [ParentInListComponent]
     * */
    internal fun hasParentInList(categories: List<ComponentData>): Boolean {
        // An empty list gives null here, and `null !is ParentInListComponent` is true, so the
        // result is true.
        return categories.firstOrNull()?.data?.get(ParentInListComponent::class.java) !is ParentInListComponent
    }

    override fun onRefresh() {
        // Offline: the progress fades out and the error is shown, with no reload and no change to
        // the title or controls.
        if (!interactor.isOnline()) {
            view.fadeOutProgress()
            view.showNetworkError()
            return
        }
        super.onRefresh()

        // Group controls are only set for a titled group level while search is collapsed.
        // "type_form" levels get the clear text; "type_group" levels get select/reset instead.
        if (arguments.groupId != null && arguments.title != null) {
            if (arguments.groupType == "type_form" && !isExpandSearch) {
                view.showClearText()
                view.hideSelectResetContainer()
            }
            if (arguments.groupType == "type_group" && !isExpandSearch) {
                view.hideClearText()
                view.showSelectResetContainer()
            }
        }

        // No title means the root filter level: close icon, no search, and the clear-all action.
        if (arguments.title == null) {
            view.setTitleFilter()
            view.hideSearchButton()
            view.setHomeCloseIcon()
            view.removeTopPadding()
            view.setClearAllText()
            view.showClearText()
            view.hideSelectResetContainer()
        } else {
            view.setTitle(arguments.title)
            view.showSearchButton()
            view.setHomeBackIcon()
            view.addTopPadding()
            view.setClearText()
        }

        // The emptied list is handed to the view so old rows disappear before new pages arrive.
        items.clear()
        view.setItems(items)
    }

    internal fun setupSelectResetContainer() {
        val stateSelection =
            interactor.getStateSelection(arguments.groupId)
        // Reset is enabled unless nothing is selected, and select-all is enabled unless everything
        // is selected.
        when (stateSelection) {
            StateSelection.ALL_SELECTED -> {
                view.setResetEnabled()
                view.setSelectAllDisabled()
            }

            StateSelection.ALL_UNSELECTED -> {
                view.setResetDisabled()
                view.setSelectAllEnabled()
            }

            StateSelection.INTERMEDIATE -> {
                view.setResetEnabled()
                view.setSelectAllEnabled()
            }
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Missing components fall back to id 0, an empty type and an empty title. A missing type
        // id is null, which goes to the `else` branch.
        val id = item.data[IdComponent::class.java]?.let { it as? IdComponent }?.id ?: 0
        val type = item.data[TypeStringComponent::class.java]?.let { it as? TypeStringComponent }?.type ?: ""
        val title = item.data[TitleComponent::class.java]?.let { it as? TitleComponent }?.title ?: ""
        val typeId = item.data[TypeIdComponent::class.java]?.let { it as? TypeIdComponent }?.typeId

        when (typeId) {
            1 -> {
                // Rows with type id 1 toggle on the main container and drill down on the arrow.
                // Any other argument is ignored.
                when (argument) {
                    "CONTAINER_MAIN" -> {
                        onSelectItem(item)
                    }

                    "CONTAINER_ARROW" -> {
                        onGroupClick(title, id, type)
                    }
                }
            }

            else -> {
                // For every other row, "group_clear" clears that group. Any other click sends a
                // form or group analytics event and then opens the group.
                if (argument == "group_clear") {
                    onClearGroupClick(id, type)
                } else {
                    if (type == "type_form") {
                        analyticService.sendUserFilterFormClickEvent()
                    } else {
                        analyticService.sendUserFilterGroupClickEvent()
                    }
                    onGroupClick(title, id, type)
                }
            }
        }
    }

    private fun onSelectItem(item: ComponentData) {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        // Selection runs as a coroutine on the main dispatcher from `coroutineContext`.
        launch(block = EmployeesFilterPresenterOnSelectItemClosure(item, this))
    }

    private fun onGroupClick(title: String, groupId: Int, groupType: String) {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        // The query is saved into the outgoing arguments before the push; without this, `back`
        // would return with the search lost.
        arguments.searchQuery = searchQuery
        history.push(arguments)
        // The new level starts with no query. `onMenuPrepared` runs before `onRefresh`, while
        // `items` still holds the previous level's rows.
        arguments = EmployeesFilterArguments(title, getManagerId(), groupId, groupType, null)
        searchQuery = null
        onMenuPrepared()
        onRefresh()
    }

    override fun back() {
        // Offline, back leaves the screen entirely rather than going up one level.
        if (!interactor.isOnline()) {
            router.back()
            return
        }
        // The top entry is only read here; it is popped after its arguments and query have been
        // restored.
        val prev = history.lastOrNull()
        if (prev != null) {
            arguments = prev
            searchQuery = arguments.searchQuery
            onMenuPrepared()
            history.pop()
            onRefresh()
        } else {
            router.back()
        }
    }

    override fun hided() {
        super.hided()
        view.hideKeyboard()
    }

    private fun onClearGroupClick(groupId: Int, groupType: String) {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        // Unchecks one row's group, then recomputes states on the rows already in `items` rather
        // than clearing them.
        interactor.uncheckFiltersFromRootForm(groupId, groupType)
        invalidateSelection()
        invalidateUserCount()
        refreshAll()
    }

    fun onClearClick() {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        // At the root level every filter is reset. Inside a level, only that level's group is
        // unchecked and the list is reloaded.
        if (arguments.groupId == null && arguments.groupType == null) {
            interactor.resetFilters()
        } else {
            interactor.uncheckFiltersFromRootForm(arguments.groupId, arguments.groupType)
            onRefresh()
        }
        invalidateSelection()
        invalidateUserCount()
        refreshAll()
    }

    fun onSelectAll() {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        // Selects every entry of the current group, then reloads and recounts.
        interactor.selectAll(arguments.groupId)
        onRefresh()
        invalidateUserCount()
    }

    fun onResetClick() {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        // Clears every entry of the current group, then reloads and recounts.
        interactor.resetAll(arguments.groupId)
        onRefresh()
        invalidateUserCount()
    }

    fun onApplyClick() {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        // History is emptied so no parent level is kept, then the screen closes.
        history.clear()
        router.back()
    }

    internal fun invalidateUserCount() {
        if (!interactor.isOnline()) return

        setupSelectResetContainer()
        view.showUserCountButton()
        // The count request runs asynchronously; the clear-button state below is set at once,
        // without waiting for it.
        runCoroutine<Int> {
            execute(EmployeesFilterPresenterInvalidateUserCountClosure1x1(this@EmployeesFilterPresenter))
            onSuccess(EmployeesFilterPresenterInvalidateUserCountClosure1x2(this@EmployeesFilterPresenter))
            onError(EmployeesFilterPresenterInvalidateUserCountClosure1x3())
        }

        if (arguments.groupId == null && arguments.groupType == null) {
            if (interactor.hasFilters()) {
                view.setClearEnabled()
            } else {
                view.setClearDisabled()
            }
        } else {
            // Inside a "type_group" level the clear button state is left as it was.
            if (arguments.groupType == "type_form") {
                if (interactor.hasSelectedForm(arguments.groupId)) {
                    view.setClearEnabled()
                } else {
                    view.setClearDisabled()
                }
            }
        }
    }

    internal fun invalidateSelection() {
        // Sets a row's `StateComponent` from its string type and type id. Rows with id-based
        // lookups use -1 when the id is missing, and rows with other types or ids are left
        // unchanged.
        fun applySelection(item: ComponentData) {
            val groupId = item.data[IdComponent::class.java]?.let { it as? IdComponent }?.id
            val type = item.data[TypeIdComponent::class.java]?.let { it as? TypeIdComponent }?.typeId
            when (item.data[TypeStringComponent::class.java]?.let { it as? TypeStringComponent }?.type) {
                "type_group" -> {
                    when (type) {
                        3 -> {
                            item += StateComponent(interactor.getStateRootGroup(groupId ?: -1))
                        }

                        1 -> {
                            item += StateComponent(
                                interactor.getStateGroupItem(
                                    item
                                )
                            )
                        }

                        else -> {
                            // ignore otherwise
                        }
                    }
                }

                "type_form" -> {
                    when (type) {
                        3 -> {
                            item += StateComponent(interactor.getStateRootForm(groupId ?: -1))
                        }

                        // Form items are resolved by title and question id, so two questions
                        // sharing an answer title keep their own states.
                        1 -> {
                            item += StateComponent(
                                interactor.getStateFormItem(
                                    item.data[TitleComponent::class.java]?.let { it as? TitleComponent }?.title,
                                    groupId
                                )
                            )
                        }

                        else -> {
                            // ignore otherwise
                        }
                    }
                }
            }
        }

        // A row that wraps a `ListComponent` has its nested rows updated instead of itself; only
        // one level of nesting is walked.
        for (it in items) {
            val items = it.data[ListComponent::class.java]?.let { it as? ListComponent }?.items
            if (items != null) {
                for (item in items) {
                    applySelection(item)
                }
            } else {
                applySelection(it)
            }
        }
    }

    /**
     * With no rows, search is collapsed and hidden. Otherwise search is expanded only when the
     * current arguments carry a saved query, and the field is filled from `searchQuery`.
     */
    fun onMenuPrepared() {
        if (items.isEmpty()) {
            view.collapseSearch()
            view.hideSearchButton()
        } else {
            view.showSearchButton()
            if (!arguments.searchQuery.isNullOrEmpty()) {
                view.expandSearch()
                view.setQuery(searchQuery)
            } else {
                view.closeSearch()
            }
        }
    }

    fun onSearchInput(query: String) {
        analyticService.sendUserFilterSearchEvent()
        // The query is stored either way. Up to two characters, the "enter three symbols" stub
        // also appears and the group controls hide. Example: for "ab" (length 2) the stub shows,
        // yet `onLoadPage` only skips lengths 0–1, so the list still loads.
        if (query.length > 2) {
            searchQuery = query
        } else {
            searchQuery = query
            view.showEnterTreeSymbolStub()
            view.hideSelectResetContainer()
            view.hideClearText()
        }
        onRefresh()
    }

    fun onSearchExpand() {
        // Only flags the state and adjusts the view; the list is not reloaded.
        isExpandSearch = true
        view.showEnterTreeSymbolStub()
        view.hideSelectResetContainer()
        view.hideClearText()
    }

    /**
     * Restores the controls for the level type. The list is reloaded only when a query was set,
     * and the query itself is kept.
     */
    fun onSearchCollapse() {
        isExpandSearch = false
        view.hideEnterTreeSymbolStub()
        view.hideStubResult()

        if (arguments.groupType == "type_group") {
            view.showSelectResetContainer()
        }
        if (arguments.groupType == "type_form") {
            view.showClearText()
        }
        if (searchQuery != null) {
            onRefresh()
        }
    }
}
