/*
 * Drives a paged drill-down selection list. setArguments seeds currentId, onLoadPage fetches pages
 * for currentId through the interactor, and clicks on rows, headers and parents change currentId
 * and reset the view. Search mode clears the selection and shows query results instead.
 * selectedComponent, kept in step with the view by setSelected, and isSelectionNotChanged decide
 * whether submit is enabled and whether it returns a result or just goes back. Each new page
 * request cancels the previous one held in requestJob.
 */
package com.elberex.core.screens.select_screen

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsLastComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.api.Meta
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.repository.runCoroutine
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.routing.RouterWrapper
import kotlinx.coroutines.Job

class SelectComponentPresenter :
    ListPresenter<RouterWrapper, SelectComponentView, SelectComponentInteractor, SelectComponentArguments>(),
    OnRequestPageListener,
    OnComponentClickListener {

    /**
     * Text changes are ignored while this is false.
     */
    private var isSearchOpen = false
    /**
     * Empty means plain browsing; it holds text only once the user has typed 2 or more characters.
     */
    private var query: String = ""
    /**
     * Null until a specific item is known; it is both the id requested from getItems and the id
     * matched to restore a selection.
     */
    private var currentId: Int? = null
    private var currentGroupId: Int? = null
    /**
     * The latest page request; its isActive decides whether the preload placeholder is shown.
     */
    private var requestJob: Job? = null
    /**
     * Null means no row has been picked or auto-selected yet.
     */
    private var selectedComponent: ComponentData? = null

    override fun setArguments(arguments: SelectComponentArguments?) {
        super.setArguments(arguments)
        arguments?.let {
            currentGroupId = it.id
            // Example: id 7 with parentId 5 sets currentId to 7, so row 7 is selected when it
            // loads. id 5 with parentId 5 leaves currentId null, so the first row of page 1 is
            // selected instead.
            if (it.id != it.parentId) {
                currentId = it.id
            }
            view.setTitle(it.title)
        }
    }

    override fun viewCreated() {
        super.viewCreated()
        invalidateSubmitButton()
    }

    override fun onRefresh() {
        super.onRefresh()
        view.reset()
    }

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        requestJob?.cancel()
        requestJob =
            runCoroutine<Pair<List<ComponentData>, Meta>> {
                // Falls back to arguments.id while currentId is null.
                execute { interactor.getItems(currentId ?: arguments.id, arguments.parentId, page, query) }
                onStart {
                    // Only unfiltered browsing is cleared up front; old search results stay until
                    // page 1 replaces them.
                    if (page <= 1 && query.isEmpty()) {
                        view.setItems(emptyList())
                    }
                }
                onCompleted {
                    updateEmptyPlaceholder()
                }
                onSuccess { (data, meta), _ ->
                    if (page <= 1) {
                        view.setItems(data)
                    } else {
                        view.addItems(data)
                    }

                    // Picks the row whose id equals currentId, or, when currentId is null, the
                    // first row of unfiltered page 1. setSelected returns Unit, so the elvis
                    // branch runs only when no row matches.
                    data.firstOrNull { it.get<IdComponent>()?.id == currentId || (currentId == null && page == 1 && query.isEmpty()) }
                        ?.let {
                            setSelected(it)
                        }
                        ?: invalidateSubmitButton()

                    // Example: page 3 with pagesCount 3 reports true.
                    onLoadCallback.onLoadPageFinished(page == meta.pagination.pagesCount)
                }
                onError {
                    // A failed load reports true, the same value as for a last page.
                    onLoadCallback.onLoadPageFinished(true)
                }
            }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Any other argument, including null, is ignored.
        when (argument) {
            ARGUMENT_HEADER_CLICK -> {
                onHeaderClick(item)
            }
            ARGUMENT_PARENT_CLICK -> {
                onParentClick(item)
            }
            ARGUMENT_ITEM_CLICK -> {
                onChildClick(item)
            }
        }
    }

    fun onSubmitClick() {
        if (isSelectionNotChanged()) {
            router.back()
        } else {
            // Nothing happens unless the selected row has both an id and a title.
            selectedComponent?.get<IdComponent>()?.id?.let { id ->
                selectedComponent?.get<TitleComponent>()?.title?.let { title ->
                    router.backWithResult(SelectResultArguments(arguments.parentId, id, title))
                }
            }
        }
    }

    private fun isSelectionNotChanged(): Boolean {
        // True only for a screen opened on a specific item that is still current and has nothing
        // selected. Once that item's row loads, setSelected makes this false.
        return arguments.id == currentId && currentId != null && currentId != arguments.parentId && selectedComponent == null
    }

    fun onSearchChange(newText: String) {
        if (isSearchOpen) {
            // Example: "a" cancels the request and empties the list, while "ab" becomes the query
            // and resets the view.
            if (newText.length < 2) {
                requestJob?.cancel()
                query = ""
                view.setItems(emptyList())
            } else {
                query = newText
                view.reset()
            }
        }
    }

    fun onSearchOpen() {
        isSearchOpen = true
        // Dropping the selection disables submit unless the original selection still counts as
        // unchanged.
        selectedComponent = null
        invalidateSubmitButton()
        view.setItems(emptyList())
    }

    fun onSearchClose() {
        isSearchOpen = false
        arguments?.let { currentGroupId = it.id }
        query = ""
        view.reset()
    }

    fun setSelected(componentData: ComponentData?) {
        selectedComponent = componentData
        view.setSelected(componentData)
        invalidateSubmitButton()
    }

    fun updateEmptyPlaceholder() {
        (requestJob?.isActive ?: false).let {
            if (!interactor.isOnline()) {
                view.showNetworkErrorLayout()
            } else if (isSearchOpen) {
                if (query.isNotEmpty()) {
                    view.showSearchEmptyLayout()
                } else {
                    view.showSearchStartLayout()
                }
            } else if (it) {
                view.showPreloadLayout()
            } else {
                view.showListEmptyLayout()
            }
        }
    }

    private fun onChildClick(item: ComponentData) {
        item.get<IdComponent>()?.id?.let { id ->
            currentId = id
            // Group rows reset the view on their own id, while non-group rows only change the
            // selection.
            if (item.contains(IsGroupComponent)) {
                currentGroupId = id
                view.reset()
            }
            setSelected(item)
        }
    }

    private fun onHeaderClick(item: ComponentData) {
        item.get<IdComponent>()?.id?.let { id ->
            runCoroutine<List<ComponentData>> {
                execute {
                    // Id 0 stands for the root, so a single group row is built from parentId and
                    // parentTitle instead of calling getParents.
                    if (id == 0) { // root header
                        listOf(
                            ComponentData(
                                mutableListOf(
                                    IdComponent(arguments.parentId),
                                    TitleComponent(arguments.parentTitle ?: ""),
                                    IsGroupComponent
                                )
                            )
                        )
                    } else {
                        interactor.getParents(id)
                    }
                }
                onStart {
                    view.reset()
                    view.startLoading()
                }
                onCompleted {
                    view.stopLoading()
                }
                onSuccess { list, _ ->
                    val isTopMenu = list.firstOrNull {
                        it.contains(IsGroupComponent) && it.get<IdComponent>()?.id == arguments.id
                    } != null
                    val title = if (isTopMenu) arguments.title else arguments.parentTitle ?: ""
                    view.setTitle(title)
                    view.showParent(item, list)
                }
            }
        }
    }

    private fun onParentClick(item: ComponentData) {
        item.get<IdComponent>()?.id?.let {
            // The selection is left unchanged; only the requested ids move.
            currentGroupId = it
            currentId = it
            view.reset()
        }
    }

    private fun invalidateSubmitButton() {
        // Submit is allowed for a selectable row or for an untouched original selection.
        if (selectedComponent?.contains(IsLastComponent) == true || isSelectionNotChanged()) {
            view.setButtonEnabled()
        } else {
            view.setButtonDisabled()
        }
    }

    companion object {
        const val ARGUMENT_HEADER_CLICK = "header"
        const val ARGUMENT_PARENT_CLICK = "parent"
        const val ARGUMENT_ITEM_CLICK = "item"
    }
}
