/*
 * Drives the learning-programs list screen, which switches between a browse mode and a search mode
 * held in isExpanded. In browse mode, loadPrograms asks the interactor for items. These pass
 * through filterController and then the categories-and-tags converter, and the resulting
 * ListComponent rows reach the view. Search mode instead runs query-driven coroutine loads. The
 * selected tag, the search query and the filter arguments are shared state that every load reads,
 * so handlers update them before calling loadPrograms. Lifecycle callbacks cancel pending
 * interactor work, and hided locks search until showed runs again.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasMaterialsComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsExpandedComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.providers.filter.components.DeadlineStatusComponentFilter
import com.elberex.core.providers.filter.components.RequiredComponentFilter
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.toggle
import com.elberex.core.view.adapters.rows.RowClickListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.bean.ByTag
import com.elberex.learningprograms.data.db.bean.OnlyTags
import com.elberex.learningprograms.filters.SortLearningProgramComponentFilter
import com.elberex.learningprograms.filters.StatusPassComponentFilter
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.learningprograms.services.SelectedTagProvider
import com.elberex.learningprograms.services.repo.LearningProgramCategoriesAndTagsConverter
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class LearningProgramsPresenter :
  ListPresenter<LearningProgramsRouter, LearningProgramsView, LearningProgramsInteractor,
      LearningProgramsScreenArguments>(),
  ChipListener, RowClickListener, CoroutineScope {

  /**
   * Both dependencies are fetched from the application assembly once, when the presenter is
   * constructed.
   */
  private val analyticService = BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)
  private val learningProgramsConverter = BaseApp.getApplication().assembly.getInstance(LearningProgramCategoriesAndTagsConverter::class.java)
  private val selectedTagProvider: SelectedTagProvider by lazy(LearningProgramsPresenterSpecialInlinedLazyInjectClosure)
  /**
   * Guards the first-load analytics pair so it fires once per load cycle; onCompleted resets it to
   * false.
   */
  private var contentShowed = false
  /**
   * Records whether the list had rows when no tag and no query were active, so menu items can stay
   * visible later even when filters or a tag leave the list empty.
   */
  private var hasContent = false
  private var isExpanded = false
  /**
   * Snapshot of the filter arguments from the previous successful load; checkChangedFilters
   * compares against it to detect changes.
   */
  private var argumentsFilter: MutableList<FilterOption> = mutableListOf()
  private var isRefreshBySwipe = false

  /**
   * Set by hided and cleared by showed; onQueryChanged ignores every query while it is true.
   */
  private var isSearchLocked = false

  /**
   * Each read builds a new context on the main dispatcher with a fresh SupervisorJob, so
   * coroutines launched with it run on the main thread.
   */
  override val coroutineContext: CoroutineContext get() = Dispatchers.Main + SupervisorJob()

  internal var programsGroup: MutableList<ComponentData>? = mutableListOf()

  internal var materialsGroup: MutableList<ComponentData>? = mutableListOf()

  internal var groupedProgramsAndMaterials: MutableList<ComponentData> = mutableListOf()

  /**
   * Four filters are registered here; getFilteredItems applies them to whatever setSourceItems
   * last received.
   */
  private val filterController = FilterController<ComponentData>()
    .apply {
      addFilter(RequiredComponentFilter())
      addFilter(StatusPassComponentFilter())
      addFilter(DeadlineStatusComponentFilter())
      addFilter(SortLearningProgramComponentFilter())
    }

  override fun viewCreated() {
    super.viewCreated()
    analyticService.startLoadContentScreenEvent(screen.javaClass.name)
    analyticService.startFirstLoadScreenEvent(screen.javaClass.name)
    view.enableCoursesEmptyView()
    view.showPlaceholder()
    // Resets the shared selected tag so the screen starts without a tag.
    selectedTagProvider.selectedTag = ""
  }

  /**
   * Splits both the current and the previous arguments into the sort option and everything else,
   * so each kind of change sends its own event. For example, changing only the sort sends only
   * sendSortChangeEvent. The snapshot is then replaced with the current arguments.
   */
  private fun checkChangedFilters() {
    val newSortFilter =
      filterController.arguments.firstOrNull { it is SortLearningProgramComponentFilter.SortOption }
    val oldSortFilter =
      argumentsFilter.firstOrNull { it is SortLearningProgramComponentFilter.SortOption }
    val newFilter =
      filterController.arguments.filter { it !is SortLearningProgramComponentFilter.SortOption }
    val oldFilter =
      argumentsFilter.filter { it !is SortLearningProgramComponentFilter.SortOption }
    if (newFilter != oldFilter) {
      analyticService.sendFiltersChangeEvent()
    }
    if (newSortFilter != oldSortFilter) {
      analyticService.sendSortChangeEvent()
    }
    argumentsFilter.clear()
    argumentsFilter.addAll(filterController.arguments)
  }

  override fun showed() {
    isSearchLocked = false
    // With a stored query, returning to the screen reruns the search instead of a plain reload.
    if (searchQuery.isEmpty()) {
      loadPrograms()
    } else {
      onQueryChanged(searchQuery)
    }
  }

  private fun loadPrograms() {
    // Cancelling and clearing the cache first stops an earlier request from delivering a stale
    // result.
    interactor.cancel()
    interactor.clearCache()
    if (isExpanded && searchQuery.isEmpty()) {
      getLearningPrograms(ByTag(selectedTagProvider.selectedTag), OnlyTags)
    } else {
      getLearningPrograms(ByTag(selectedTagProvider.selectedTag))
    }
  }

  override fun destroy() {
    interactor.cancel()
  }

  fun getIsExpanded(): Boolean = isExpanded

  override fun hided() {
    interactor.clearCache()
    interactor.cancel()
    isSearchLocked = true
  }

  override fun onRefresh() {
    isRefreshBySwipe = true
    loadPrograms()
  }

  private fun getLearningPrograms(vararg arg: Any) {
    analyticService.startCategoriesLoadEvent()
    // The flag is copied and reset at once, so only this load treats itself as a swipe refresh.
    val isBySwipe = isRefreshBySwipe
    isRefreshBySwipe = false
    // Only browse mode queries the interactor; in search mode this method records nothing but the
    // load-start event.
    if (!isExpanded) {
      interactor.getLearningPrograms(
        MainThreadEmitBuilder<List<ComponentData>>()
          .onSuccess { data, source ->
            view.hidePlaceholder()
            analyticService.checkpointMaterialsLoadEvent(source.name)
            // The change check must run before setSourceItems, and setArgs before convert, because
            // convert reads the arguments given to the interactor.
            checkChangedFilters()
            filterController.setSourceItems(data)
            learningProgramsConverter.setArgs(*arg)
            val listComponent = learningProgramsConverter
              .convert(filterController.getFilteredItems()).data[ListComponent::class.java] as? ListComponent
            // A converter result without a ListComponent is shown as a connection error.
            if (listComponent != null) {
              view.setRows(listComponent.items)
              if (contentShowed.not()) {
                contentShowed = true
                analyticService.stopFirstLoadScreenEvent(screen.javaClass.name, source)
                analyticService.startSecondLoadScreenEvent(screen.javaClass.name)
              }

              // hasContent is updated only for the plain list, with no tag and no query active.
              if (selectedTagProvider.selectedTag.isEmpty() && searchQuery.isEmpty()) {
                hasContent = listComponent.items.isNotEmpty()
              }
              setUpMenuFilter()
            } else {
              view.showConnectionError()
            }
          }
          .onError {
            analyticService.sendErrorLoadingPrograms(it.toString())
            view.hidePlaceholder()
            // The connection error is shown only for failures of a pull-to-refresh load.
            if (isBySwipe) {
              view.showConnectionError()
            }
          }
          .onCompleted {
            // Resetting here lets the next load fire the first-load events again.
            contentShowed = false
            analyticService.stopSecondLoadScreenEvent(screen.javaClass.name)
            analyticService.stopLoadContentScreenEvent(screen.javaClass.name)
            view.fadeOutProgress()
          }
          .build(), *arg
      )
    }
  }

  override fun onTagClick(tagData: ComponentData) {
    // The "more" chip opens the tags screen; its callback stores the chosen tag and collapses the
    // search view.
    if (tagData.data[IsMoreComponent::class.java] is IsMoreComponent) {
      analyticService.sendTagMoreClickEvent()
      router.startTagsScreen(-1) { tag ->
        selectedTagProvider.selectedTag = tag
        view.collapseSearchView()
      }
    } else if (tagData.data[TagComponent::class.java] is TagComponent) {
      // For a tag chip, pending work is cancelled and the event is chosen by whether a search is
      // active. The tag title is stored, or "" when absent, and onCollapse leaves search mode and
      // reloads with that tag.
      interactor.cancel()
      if (searchQuery.isEmpty()) {
        analyticService.sendTagClickEvent()
      } else {
        analyticService.sendSearchTagClickEvent()
      }
      selectedTagProvider.selectedTag =
        (tagData.data[TagComponent::class.java] as? TagComponent)?.tagTitle ?: ""
      onCollapse()
    }
  }

  override fun onComponentClick(item: ComponentData, argument: String?) {
    // Routes by argument string; null or unknown arguments fall through to onItemClick.
    when (argument) {
      "favorites" -> {
        onFavoriteItemClick(item)
      }
      "tag_clear_click" -> {
        //ignore
      }
      "show_all" -> {
        val type = item.data[TypeStringComponent::class.java] as? TypeStringComponent
        // "See all" acts only on items that carry both a type and IsExpandedComponent.
        if (type != null && item.contains(IsExpandedComponent)) {
          onShowAllGroupClick()
          onClickSeeAll(type.type)
        }
      }
      "tag_more_click" -> {
        //ignore
      }
      "tag_click" -> {
        onTagClickInSearch(item)
      }
      else -> {
        onItemClick(item)
      }
    }
  }

  private fun onTagClickInSearch(item: ComponentData) {
    // Wraps the item in a new ComponentData so the search tag reuses the onTagClick path.
    onTagClick(ComponentData(LearningProgramsPresenterOnTagClickInSearchClosure(item)))
    view.collapseSearchView()
  }

  private fun onShowAllGroupClick() {
    view.hideKeyboard()
    view.defocuseSearchField()
  }

  private fun onItemClick(item: ComponentData) {
    val id: Int
    // In search mode, a "learning_program" item opens by its own id. Any other type opens its
    // parent and passes its own id as secondId. For example, an item with id 7 and parent id 3
    // opens program 3 with secondId 7. A missing required id returns without doing anything.
    val secondId: Int?
    if (isExpanded) {
      val type = item.data[TypeStringComponent::class.java] as? TypeStringComponent
      if (type?.type == "learning_program") {
        id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        secondId = null
      } else {
        secondId = (item.data[IdComponent::class.java] as? IdComponent)?.id
        id = (item.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: return
      }
    } else {
      id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
      secondId = null
    }
    // Opening is allowed when the item carries materials or the interactor reports online;
    // otherwise a connection error is shown.
    if (item.contains(HasMaterialsComponent)
        || interactor.isOnline()
    ) {
      analyticService.sendProgramOpenEvent()
      view.hideKeyboard()
      router.startLearnProgramDetailsScreen(0, id, false, secondId)
    } else {
      view.showConnectionError()
    }
  }

  private fun onFavoriteItemClick(itemData: ComponentData) {
    // Toggling first means contains reports the new state. The item, the presenter and that state
    // are then handed to a closure launched on the main-thread context.
    itemData.toggle(IsFavoriteComponent)
    val favoriteStatus = itemData.contains(IsFavoriteComponent)
    if (favoriteStatus) {
      view.showFavoriteAddedMessage()
      analyticService.sendLearningProgramAddToFavoriteAction()
    } else {
      view.showFavoriteRemovedMessage()
    }

    launch(coroutineContext, block = LearningProgramsPresenterOnFavoriteItemClickClosure(itemData, this, favoriteStatus))
  }

  override fun onMoreClick(categoryId: Int, categoryTitle: String) {
    analyticService.sendViewMoreClickEvent()
    // Passes the same filterController, so the next screen sees the current filters.
    router.startLearnProgramMoreScreen(categoryId, filterController, false)
  }

  override fun onClearFilterClick() {
    interactor.cancel()
    analyticService.sendTagCancelEvent()
    view.enableRefresh()
    selectedTagProvider.selectedTag = ""
    searchQuery = ""
    loadPrograms()
  }

  fun onClearFilter() {
    // Empties the filter arguments, refreshes the filter icon state, then reloads.
    filterController.setArguments(emptyList())
    onFilterViewApplied()
    loadPrograms()
  }

  fun onCollapse() {
    // Leaves search mode, drops the query and re-enables swipe refresh before reloading.
    isExpanded = false
    searchQuery = ""
    view.enableRefresh()
    loadPrograms()
    view.enableCoursesEmptyView()
  }

  fun onExpand() {
    analyticService.sendSearchClickEvent()
    // Entering search disables swipe refresh and clears the tag, the filters and earlier search
    // results before loading.
    isExpanded = true
    view.disableRefresh()
    selectedTagProvider.selectedTag = ""
    onClearFilter()
    clearSearchVariables()
    loadPrograms()
    view.setStartSearchEmptyView()
    if (interactor.isOnline()) {
      view.hideOfflineSearchText()
    } else {
      view.showOfflineSearchText()
    }
    view.enableSearchEmptyView()
  }

  fun onFilterClick() {
    router.startFilterScreen(filterController)
  }

  private fun onFilterViewApplied() {
    if (filterController.hasFilters()) {
      view.setFilterActivated()
    } else {
      view.setFilterDefault()
    }
  }

  private fun setUpMenuFilter() {
    onFilterViewApplied()
    // Menu items stay visible while filters are active, even when the filtered list is empty.
    if (hasContent || filterController.hasFilters()) {
      view.showMenuItems()
    } else {
      view.hideMenuItems()
    }
  }

  fun setUpSearchView() {
    if (isExpanded) {
      view.setSearchAdapter()
    } else {
      view.setProgramListAdapter()
    }
  }

  /**
   * Only this presenter can change the query.
   */
  var searchQuery = ""
    private set

  fun onQueryChanged(query: String) {
    // A query shorter than three characters after trimming counts as empty. For example, "  ab "
    // becomes "ab", which has length 2, so the query is cleared and onExpand resets the search
    // screen. "abc" is stored and starts a query load.
    if (isExpanded && isSearchLocked.not()) {
      val trimmedQuery = query.trim().toString()
      if (trimmedQuery.length < 3) {
        searchQuery = ""
      } else {
        searchQuery = trimmedQuery
        interactor.cancel()
      }
      onClearFilter()
      if (searchQuery.isEmpty()) {
        onExpand()
        view.setTagsInSearch(emptyList())
        view.setSearchResults(emptyMap())
      } else {
        loadProgramsAndMaterialsByQuery()
      }
    }
  }

  private fun loadProgramsAndMaterialsByQuery() {
    // Registers start, execute, success, error and completed handlers for a load whose result is a
    // pair of ComponentData lists; each handler holds this presenter.
    runCoroutine<Pair<List<ComponentData>, List<ComponentData>>> {
      onStart(LearningProgramsPresenterLoadProgramsAndMaterialsByQueryClosure1x1(this@LearningProgramsPresenter))
      execute(LearningProgramsPresenterLoadProgramsAndMaterialsByQueryClosure1x2(this@LearningProgramsPresenter))
      onSuccess(LearningProgramsPresenterLoadProgramsAndMaterialsByQueryClosure1x3(this@LearningProgramsPresenter))
      onError(LearningProgramsPresenterLoadProgramsAndMaterialsByQueryClosure1x4(this@LearningProgramsPresenter))
      onCompleted(LearningProgramsPresenterLoadProgramsAndMaterialsByQueryClosure1x5(this@LearningProgramsPresenter))
    }
  }

  fun clearSearchVariables() {
    view.setSearchResults(emptyMap())
    // The group lists are nullable, so clearing is skipped for any that is null.
    programsGroup?.clear()
    materialsGroup?.clear()
    groupedProgramsAndMaterials.clear()
    view.setSearchAdapter()
  }

  fun onClickSeeAll(type: String) {
    // "See all" loads only while online; offline, the click does nothing. The execute and success
    // handlers also receive the type.
    if (interactor.isOnline()) {
      runCoroutine<Pair<List<ComponentData>, List<ComponentData>>> {
        execute(LearningProgramsPresenterOnClickSeeAllClosure1x1(this@LearningProgramsPresenter, type))
        onStart(LearningProgramsPresenterOnClickSeeAllClosure1x2(this@LearningProgramsPresenter))
        onError(LearningProgramsPresenterOnClickSeeAllClosure1x3())
        onSuccess(LearningProgramsPresenterOnClickSeeAllClosure1x4(type, this@LearningProgramsPresenter))
        onCompleted(LearningProgramsPresenterOnClickSeeAllClosure1x5(this@LearningProgramsPresenter))
      }
    }
  }
}
