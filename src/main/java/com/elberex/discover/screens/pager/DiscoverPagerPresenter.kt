/*
 * Presents a paged discover screen: each time it is shown it loads component data through the
 * interactor and builds one list child screen for each item that carries a ListComponent. Those
 * child screens go to the view, and their presenters that implement ComponentDataFilter are kept
 * in componentDataFilterList. The search text, sort choice and selected tag are held here and
 * pushed to the filter at currentPage as three list transforms by applyModifiers. onFilterChanged
 * is then called after a search, sort or tag change. Tag clicks come back from the children
 * through onComponentClick, because refresh registers this presenter as their listener.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.app.BaseApp
import com.elberex.core.toInt
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TagsComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.ViewsComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.repository.runCoroutine
import com.elberex.discover.DiscoverRouter
import com.elberex.discover.services.DiscoverAnalyticService
import com.elberex.discover.screens.list.DiscoverListArguments
import com.elberex.discover.screens.list.DiscoverListScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import java.util.Locale

class DiscoverPagerPresenter :
    Presenter<DiscoverRouter, DiscoverPagerView, DiscoverPagerInteractor, DiscoverPagerArguments>(),
    OnComponentClickListener {
    private val eventBus: AppEventBus by lazy { DiscoverPagerPresenterSpecialInlinedLazyInjectClosure() as AppEventBus }
    /**
     * Cleared and refilled in creation order on each successful refresh, and read by currentPage
     * index in applyModifiers, clearTags and onFilterChanged.
     */
    val componentDataFilterList = mutableListOf<ComponentDataFilter>()
    /**
     * Read by sortModifier: 1 sorts by timestamp, 2 by likes, 3 by views, and any other value uses
     * the else comparator.
     */
    private var sortType = 0
    private val analyticService = BaseApp.application.assembly.getInstance(DiscoverAnalyticService::class.java)
    /**
     * Set by onPageChanged and by refresh, and points at the view of the visible page.
     */
    var screenStateListener: ScreenStateListener? = null
    var currentPage = 0

    override fun showed() {
        super.showed()
        onRefresh()
        analyticService.sendDiscoverModuleOpenEvent()
    }

    fun onRefresh() {
        runCoroutine<List<ComponentData>> {
            execute { interactor.getDiscovers() }
            onSuccess { it, _ ->
                componentDataFilterList.clear()
                val newIsList = mutableListOf<Boolean>()
                // Read before the screens are rebuilt so the old view's state can be handed to the
                // new view of the same page.
                val state = screenStateListener?.screenState
                val screens = it.map { data ->
                    val title = data.data[TitleComponent::class.java] as? TitleComponent
                    val titleStr = title?.title ?: ""
                    val cardComponent = data.data[ListComponent::class.java] as? ListComponent
                    // Items without a ListComponent give null and are dropped by filterNotNull, so
                    // they get neither a page nor an entry in newIsList.
                    cardComponent?.let { card ->
                        val newScreen = screen.module.assembleScreenUnsafe<Screen<*, *, *, *, *>?>(
                            DiscoverListScreen::class.java
                        )
                        // newIsList only grows for cards, so its indexes match those of screens:
                        // cards [no new, has new] give changeIsNew(0, …) and changeIsNew(1, …).
                        val isNew = card.items.any { item -> item.contains(IsNewComponent) }
                        newIsList += isNew
                        newScreen as Screen<*, *, *, *, ScreenArguments>
                        // Passing the current tagTitle lets a selected tag carry over into the
                        // rebuilt child.
                        newScreen.arguments = DiscoverListArguments(titleStr, card.items, tagTitle)
                        val newPresenter = newScreen.presenter
                        (newPresenter as? ComponentClickListenerDelegate)?.setListener(this@DiscoverPagerPresenter)
                        (newPresenter as? ComponentDataFilter)?.let { child ->
                            componentDataFilterList += child
                        }
                        newScreen
                    }
                }.filterNotNull()
                view.setScreens(screens.toMutableList())
                newIsList.forEachIndexed { index, b -> view.changeIsNew(index, b.toInt()) }

                // Runs after setScreens so the current sort, search and tag are applied to the new
                // filter at currentPage.
                applyModifiers()
                if (state != null) {
                    // If currentPage is past the new screen count, nothing is restored and the old
                    // listener is kept.
                    screens.getOrNull(currentPage)?.let {
                        (it.view as? ScreenStateListener)?.let {
                            it.screenState = state
                            screenStateListener = it
                        }
                    }
                }
                if (state == null) {
                    screenStateListener = screens.firstOrNull()?.view as? ScreenStateListener
                }
            }
            onError {
                view.showNoNetworkMessage()
                // onEmpty is only shown when no filter child exists, so pages from an earlier
                // successful load stay in place on a failed refresh.
                if (componentDataFilterList.isEmpty()) view.onEmpty()
            }
        }
    }

    private var searchQuery = ""
    var tagTitle: String? = null

    fun onSearchQueryChanged(newText: String) {
        searchQuery = newText.lowercase(Locale.getDefault()).trim()

        // Queries under three characters clear the search and skip onFilterChanged; for example
        // "Ab " becomes "ab" with length 2, so it becomes "".
        if (searchQuery.length < 3) {
            searchQuery = ""
            applyModifiers()
            return
        }

        searchQuery = searchQuery.trim()
        applyModifiers()
        onFilterChanged()
    }

    /**
     * When the query is empty, contains("") is true for any title or description, so only items
     * that have neither are removed.
     */
    private val searchModifier: (List<ComponentData>) -> List<ComponentData> = { list ->
        list.filter {
            val locale = Locale.getDefault()

            val title = it.data[TitleComponent::class.java]
                    as? TitleComponent

            val description = it.data[DescriptionComponent::class.java]
                    as? DescriptionComponent

            (title?.title?.lowercase(locale)?.contains(searchQuery) ?: false) ||
                    (description?.description?.lowercase(locale)?.contains(searchQuery) ?: false)
        }
    }

    fun onSortClick() {
        // The callback receives the chosen index, which becomes the new sortType.
        view.showSortDialog(selectedIndex = sortType) {
            sortType = it
            applyModifiers()
            onFilterChanged()
            analyticService.sendSortClickEvent()
        }
    }

    fun onSearchClick() {
        tagTitle = null
        // Starting a search drops the tag filter on the current page.
        componentDataFilterList.getOrNull(currentPage)?.clearFilter()
        applyModifiers()
        onFilterChanged()
        analyticService.sendSearchClickEvent()
    }

    private fun onClearTagClick() {
        tagTitle = null
        clearTags()
        applyModifiers()
    }

    private fun onTagClick(item: ComponentData) {
        val componentData = item.data[TitleComponent::class.java]
                as? TitleComponent

        tagTitle = componentData?.title

        // A "more" tag is checked first, then whether a search is active, to choose the analytics
        // event.
        if (item.contains(IsMoreComponent)) {
            analyticService.sendSeeMoreTagsClickEvent()
        } else if (searchQuery.isEmpty()) {
            analyticService.sendTagFilterClickEvent()
        } else {
            analyticService.sendOnTagClickFromSearchEvent()
        }

        view.closeSearch()
        applyModifiers()
        onFilterChanged()
    }

    fun applyModifiers() {
        // Does nothing when no filter exists at currentPage.
        componentDataFilterList.getOrNull(currentPage)?.applyFilter(sortModifier, searchModifier, filter)
    }

    private fun clearTags() {
        componentDataFilterList.getOrNull(currentPage)?.clearFilter()
    }

    /**
     * Keeps only items whose tags contain tagTitle, but returns the list unchanged when no item
     * matches or no tag is selected.
     */
    private val filter: (List<ComponentData>) -> List<ComponentData> = {
        tagTitle?.let { tag ->
            val filtered = it.filter {
                val tags = it.data[TagsComponent::class.java]
                        as? TagsComponent
                tags?.tags?.contains(tag) ?: false
            }

            if (filtered.isNotEmpty()) {
                filtered
            } else {
                it
            }
        } ?: it
    }

    private fun onFilterChanged() {
        componentDataFilterList.getOrNull(currentPage)?.onFilterChanged()
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Any other argument, or null, is ignored.
        when (argument) {
            "tag_clear_click" -> {
                onClearTagClick()
                analyticService.sendCancelTagFilterClickEvent()
            }
            "tag_click", "tag_more_click" -> onTagClick(item)
        }
    }

    private val sortModifier: (List<ComponentData>) -> List<ComponentData> = {
        when (sortType) {
            1 -> {
                // Items without the component have a null key, and a descending sort puts nulls
                // last: timestamps [null, 5, 9] become [9, 5, null].
                it.sortedByDescending {
                    (it.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs
                }
            }
            2 -> {
                it.sortedByDescending {
                    (it.data[LikeComponent::class.java] as? LikeComponent)?.likes
                }
            }
            3 -> {
                it.sortedByDescending {
                    (it.data[ViewsComponent::class.java] as? ViewsComponent)?.views
                }
            }
            else -> {
                // Covers sortType 0 as well as any value outside 1 to 3.
                it.sortedWith(DiscoverPagerPresenterSortModifierInvokeInlinedSortedByDescendingClosure1x4<ComponentData>())
            }
        }
    }

    fun onPageChanged(screen: Screen<*, *, *, *, *>?, position: Int) {
        // Set first so that onClearTagClick clears and reapplies on the newly shown page.
        currentPage = position
        (screen?.view as? ScreenStateListener)?.let {
            screenStateListener = it
        }
        onClearTagClick()
        // Moving to the first page sends no tab event.
        if (currentPage != 0) {
            analyticService.sendTabClickEvent()
        }
    }
}
