/*
 * Backs the favorite-materials list screen: it loads the favorites, narrows them by type filters,
 * a sort choice and a text search, and sends taps on an entry to the screen for that material or
 * its module. showed() starts onRefresh(), which fetches through the interactor, builds component
 * on the IO dispatcher and then runs updateFilters, applyFilter (which ends in applySort) and
 * applySearchQuery in that order. component always holds the full list, while filteredComponent
 * holds the filtered and sorted subset that search and removal work from. materialTypes and
 * chooses are parallel by index, and searchQuery survives hide/show so onMenuPrepared can restore
 * it.
 */
package com.elberex.profile.screens.favorites

import android.content.DialogInterface

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.providers.FilterItem
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.showMessage
import com.elberex.profile.ProfileAnalyticService
import com.elberex.profile.ProfileAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter

import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.CoroutineContext

class FavoriteMaterialsListPresenter @Inject constructor() :
    ListPresenter<ProfileAndroidRouter, FavoriteMaterialsListView, FavoriteMaterialsListInteractor, ScreenArguments>(),
    CoroutineScope,
    DialogInterface.OnMultiChoiceClickListener {

    /**
     * Coroutines started with launch run on the main thread as children of this Job, so view calls
     * after a withContext hop land back on the UI thread.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    /**
     * Full favorites as loaded, with the item list kept under its ListComponent entry; filtering
     * always starts again from here.
     */
    var component: ComponentData = ComponentData()
    /**
     * Current filtered and sorted subset; applySearchQuery reads it but does not overwrite it, so
     * clearing the query brings the whole subset back.
     */
    var filteredComponent: List<ComponentData> = listOf()

    /**
     * chooses[i] is the selection state of materialTypes[i]; the two are only replaced together in
     * updateFilters so their sizes stay equal.
     */
    private var chooses = booleanArrayOf()
    private var materialTypes = listOf<FilterItem>()

    /**
     * One of the SORT_ constants from the companion object; values it does not match leave the
     * order unchanged.
     */
    private var choosenSort = 0

    /**
     * Search changes are ignored until the options menu reports it is ready, and hided() turns
     * this off again.
     */
    private var isMenuPrepared = false
    private var searchQuery = ""

    /**
     * Only the latest refresh is kept here, so hided() can cancel it.
     */
    private var refreshJob: Job? = null

    /**
     * Resolved once from the application's assembly when the presenter is built; only the "team"
     * branch of onMaterialClick reads the user id from it.
     */
    private val userStorage = (BaseApp.getApplication().assembly.getInstance(UserStorage::class.java))
    private val analyticTracker = (BaseApp.getApplication().assembly.getInstance(ProfileAnalyticService::class.java))

    private val configurationManager = (BaseApp.getApplication()).assembly.getInstance(ConfigurationManager::class.java)

    override fun showed() {
        super.showed()
        onRefresh()
    }

    override fun hided() {
        super.hided()
        // showed() starts a new refresh, so a refresh still running here is not needed.
        refreshJob?.cancel()
        // The menu is rebuilt after the next show, and onMenuPrepared will set this again then.
        isMenuPrepared = false
    }

    override fun viewCreated() {
        super.viewCreated()
        // A fresh view starts with no query, while a plain hide and show keeps the last one.
        searchQuery = ""
    }

    override fun onRefresh() {
        super.onRefresh()
        refreshJob = launch(coroutineContext) {
            try {
                interactor.fetch()
            } catch (ex: Throwable) {
                // Rethrowing lets cancellation from hided() stop the coroutine instead of being
                // shown to the user as an error. Other failures only show a message, and the code
                // below still builds the list.
                if (ex is CancellationException) throw ex
                view.showMessage(CommonMessage.error(ex))
            }
            // Runs the closure on the IO dispatcher and resumes on Main with its result, which
            // replaces the whole component.
            component = withContext(Dispatchers.IO, FavoriteMaterialsListPresenterOnRefreshDataClosure1x1(this@FavoriteMaterialsListPresenter))
            // Starts from every item, or an empty list when the result has no ListComponent, in
            // which case the block below is skipped and the view is left as it was.
            filteredComponent = (component.data[ListComponent::class.java] as? ListComponent)?.items ?: listOf()

            (component.data[ListComponent::class.java] as? ListComponent)?.let {
                // Runs before applyFilter so chooses already matches the types present in the new
                // data.
                updateFilters()

                if (it.items.isEmpty()) {
                    view.showNoFavorites()
                    view.setData(emptyList())
                } else {
                    // applyFilter ends by pushing the filtered and sorted list to the view, and
                    // the search then narrows it again. With an empty query every item matches,
                    // because any string contains "".
                    applyFilter()
                    applySearchQuery(searchQuery)
                }
            }
        }
    }

    fun updateFilters() {
        // Snapshots each previous filter with its selection. Indexing chooses by materialTypes
        // index relies on the two having the same length.
        val old = materialTypes.mapIndexed { index, item -> item to chooses[index] }.toMap()

        materialTypes = interactor.getFilters(component)
        // All new filters start unselected, and only those matched below get their old state back.
        chooses = BooleanArray(materialTypes.size)

        // Restore previous selections for filters that are still present
        for ((key, value) in old) {
            // A filter counts as the same when moduleId and type both match. For example, with old
            // {(module 3, "tests") -> true}, if the new list puts that filter at index 2, then
            // chooses[2] becomes true. Filters that are gone are dropped.
            materialTypes.indexOfFirst { item ->
                item.moduleId == key.moduleId && item.type == key.type
            }.also { index ->
                if (index != -1) {
                    chooses[index] = value
                }
            }
        }
    }

    fun onMenuPrepared() {
        isMenuPrepared = true
        applyFilter()
        // Restores a query kept across a hide, first expanding the search field so the text is
        // visible.
        if (searchQuery.isNotEmpty()) {
            view.expandSearch()
            view.setQuery(searchQuery)
            applySearchQuery(searchQuery)
        }
    }

    fun onFilterClick() {
        // The array itself is passed, not a copy, so any element the dialog sets is what
        // applyFilter reads after onFilterApplyClick.
        view.showFilterDialog(materialTypes, chooses)
    }

    fun onSortClick() {
        view.showSortDialog(choosenSort)
    }

    /**
     * Opens the module-level screen for a material type. Each branch asks the configuration
     * manager for that module and passes the returned configuration's id, so nothing happens when
     * the module is not configured or the type is not listed. time defaults to 0, which picks
     * plans over events.
     */
    fun onGoToMaterialClick(type: String, crumbsMap: Map<String, Int>, time: Long? = 0L) {
        when (type) {
            "interviews" -> {
                configurationManager.getSupportModuleConfiguration("evaluations")?.apply {
                    router.startSurveysScreen(id)
                }
            }
            "trajectory" -> {
                crumbsMap["module"]?.let { module ->
                    val category = crumbsMap["category"]
                    router.startLearningProgramScreen(module, category, null)
                }
            }
            "events" -> {
                if (time != null && time > 0L) {
                    configurationManager.getSupportModuleConfiguration("events")?.apply {
                        router.startEventsScreen(id)
                    }
                } else {
                    configurationManager.getSupportModuleConfiguration("events")?.apply {
                        router.startPlansScreen(id)
                    }
                }
            }
            "competency" -> {
                configurationManager.getSupportModuleConfiguration("evaluations")?.apply {
                    router.startCompetencyTestsScreen(id)
                }
            }
            "gift" -> {
                // These types open screens that need the network, so a network error is shown
                // instead of navigating.
                if (!interactor.isConnected()) {
                    view.showNetworkError()
                    return
                }

                configurationManager.getSupportModuleConfiguration("shop")?.apply {
                    router.startGiftsShopScreen(id)
                }
            }
            "info_material", "info" -> {
                // With a category in the breadcrumbs the category screen opens; otherwise the info
                // module's main screen does.
                val category = crumbsMap["category"]
                if (category != null) {
                    configurationManager.getSupportModuleConfiguration("infos")?.apply {
                        router.startInfoCategoryScreen(id, category, false)
                    }
                } else {
                    configurationManager.getSupportModuleConfiguration("infos")?.apply {
                        router.startInfoScreen(id)
                    }
                }
            }
            "task" -> {
                if (!interactor.isConnected()) {
                    view.showNetworkError()
                    return
                }

                configurationManager.getSupportModuleConfiguration("tasks")?.apply {
                    router.startTasksScreen(id)
                }
            }
            "team" -> {
                if (!interactor.isConnected()) {
                    view.showNetworkError()
                    return
                }

                configurationManager.getSupportModuleConfiguration("team")?.apply {
                    router.startMyTeamScreen(id)
                }
            }
            "tests" -> {
                configurationManager.getSupportModuleConfiguration("evaluations")?.apply {
                    router.startTestsScreen(id)
                }
            }
            "discover" -> {
                if (!interactor.isConnected()) {
                    view.showNetworkError()
                    return
                }

                configurationManager.getSupportModuleConfiguration("discovers")?.apply {
                    router.startDiscoverMainScreen(id)
                }
            }
            "learning_programs" -> {
                crumbsMap["module"]?.let { module ->
                    val category = crumbsMap["category"]
                    val entity = crumbsMap["entity"]
                    router.startLearningProgramScreen(module, category, entity)
                }
            }
        }
    }

    /**
     * Removes the entry from the screen at once and then runs the IO closure with type and id
     * without waiting for it. Every item whose IdComponent id equals id is dropped, and items with
     * no IdComponent never match.
     */
    fun onRemoveFromFavoriteClick(type: String, id: Int, position: Int) {
        filteredComponent = filteredComponent.filterNot {
            val idComponent = (it.data[IdComponent::class.java] as? IdComponent)
            idComponent?.id == id
        }

        val listComponent = component.data[ListComponent::class.java] as? ListComponent

        val updatedList = listComponent?.items?.filterNot {
            val idComponent = (it.data[IdComponent::class.java] as? IdComponent)
            idComponent?.id == id
        }

        // Adds a new ListComponent holding the remaining items to component through the unary plus
        // in the apply block, so later filtering works from the reduced list.
        component.apply { +ListComponent(updatedList.orEmpty()) }

        if (updatedList != null && updatedList.isEmpty()) {
            view.showNoFavorites()
        }

        // Updates the view by position rather than re-sending data, so position must be the row
        // shown for this id.
        view.removeFromList(position)
        view.showRemovedFromFavoriteToast()
        analyticTracker.sendDeleteFromFavoriteEvent()
        // Removing the last material of a type can change the filter set; selections for filters
        // that are still present are kept.
        updateFilters()

        launch(coroutineContext) {
            withContext(Dispatchers.IO, FavoriteMaterialsListPresenterOnRemoveFromFavoriteClickClosure3x1(this@FavoriteMaterialsListPresenter, type, id))
        }
    }

    /**
     * Like onGoToMaterialClick but opens the single material entityId. Materials not available
     * offline need a connection before any branch runs.
     */
    fun onMaterialClick(entityId: Int, entityType: String, crumbsMap: Map<String, Int>, time: Long? = 0L, isOfflineAvailable: Boolean) {
        if (!isOfflineAvailable && !interactor.isConnected()) {
            view.showNetworkError()
            return
        }

        when (entityType) {
            "interviews" -> {
                configurationManager.getSupportModuleConfiguration("evaluations")?.apply {
                    router.startSurveyScreen(id, entityId)
                }
            }
            "trajectory" -> {
                crumbsMap["module"]?.let { module ->
                    router.navigate(ProfileAndroidRouter.toLearningItem(module, entityId, null))
                }
            }
            "events" -> {
                if (time != null && time > 0L) {
                    configurationManager.getSupportModuleConfiguration("events")?.apply {
                        router.startEventScreen(id, entityId)
                    }
                } else {
                    configurationManager.getSupportModuleConfiguration("events")?.apply {
                        router.startPlansScreen(id, entityId)
                    }
                }
            }
            "competency" -> {
                configurationManager.getSupportModuleConfiguration("evaluations")?.apply {
                    router.startCompetencyTestScreen(id, entityId)
                }
            }
            "gift" -> {
                // This check runs even when isOfflineAvailable is true, so for gift, task, team
                // and discover the offline flag has no effect.
                if (!interactor.isConnected()) {
                    view.showNetworkError()
                    return
                }

                configurationManager.getSupportModuleConfiguration("shop")?.apply {
                    router.startGiftShopScreen(id, entityId)
                }
            }
            "info" -> {
                configurationManager.getSupportModuleConfiguration("infos")?.apply {
                    router.startInfoCategoryScreen(id, entityId)
                }
            }
            "info_material" -> {
                configurationManager.getSupportModuleConfiguration("infos")?.apply {
                    // Without a "category" breadcrumb nothing opens, because the material screen
                    // needs both ids.
                    crumbsMap["category"]?.let { category ->
                        router.startInfoMaterialScreen(id, category, entityId)
                    }
                }
            }
            "task" -> {
                if (!interactor.isConnected()) {
                    view.showNetworkError()
                    return
                }

                configurationManager.getSupportModuleConfiguration("tasks")?.apply {
                    router.startTaskScreen(id, entityId)
                }
            }
            "team" -> {
                if (!interactor.isConnected()) {
                    view.showNetworkError()
                    return
                }

                configurationManager.getSupportModuleConfiguration("team")?.apply {
                    router.startEmployeeScreen(id, entityId, userStorage.user.id)
                }
            }
            "tests" -> {
                configurationManager.getSupportModuleConfiguration("evaluations")?.apply {
                    router.startTestScreen(id, entityId)
                }
            }
            "discover" -> {
                if (!interactor.isConnected()) {
                    view.showNetworkError()
                    return
                }

                configurationManager.getSupportModuleConfiguration("discovers")?.apply {
                    router.startDiscoverScreen(id, entityId)
                }
            }
            "learning_programs" -> {
                crumbsMap["module"]?.let { module ->
                    val entity = crumbsMap["entity"]
                    router.navigate(ProfileAndroidRouter.toLearningItem(module, entity, entityId))
                }
            }
        }
    }

    fun onMaterialActionsClick(entityType: String, entityId: Int, entityTitle: String, breadcrumbs: List<ComponentData>, time: Long?, position: Int) {
        view.showFavoriteActionsDialog(entityId, entityType, entityTitle, breadcrumbs, time, position)
    }

    fun onSearchChange(text: String) {
        // Repeated identical text is skipped, so the list is not rebuilt for the same query.
        if (text != searchQuery && isMenuPrepared) {
            searchQuery = text
            applySearchQuery(text)
        }
    }

    /**
     * Matching is case-insensitive in the default locale and checks title or description. For
     * example, "Java" becomes "java" and matches the title "Intro to JavaScript". A missing title
     * or description counts as "", which matches only an empty query.
     */
    private fun applySearchQuery(query: String) {
        val list = mutableListOf<ComponentData>()

        filteredComponent.forEach {
            val title = (it.data[TitleComponent::class.java] as? TitleComponent)?.title?.lowercase(Locale.getDefault()) ?: ""
            val description = (it.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description?.lowercase(Locale.getDefault()) ?: ""
            val searchQueryLower = query.lowercase(Locale.getDefault())

            if (title.contains(searchQueryLower) || description.contains(searchQueryLower)) {
                list.add(it)
            }
        }

        // Only the view gets the matches; filteredComponent keeps the unsearched subset so a
        // shorter query can widen the results again.
        view.setData(list)

        if (list.isEmpty()) {
            view.showEmptyPlaceholder()
        }
    }

    /**
     * Clicks on dialog items need no handling here, since the selection is read from chooses when
     * the filter is applied.
     */
    override fun onClick(dialog: DialogInterface?, which: Int, isChecked: Boolean) {}

    fun onFilterApplyClick() {
        applyFilter()
    }

    fun onSortApplyClick(choosen: Int) {
        choosenSort = choosen
        applySort()
    }

    private fun applyFilter() {
        val component = (component.data[ListComponent::class.java] as? ListComponent)

        // Filter only when the selection is partial; none or all selected means no filtering
        if (chooses.any { it == false } && chooses.any { it == true }) {
            val filteredList = mutableListOf<ComponentData>()

            component?.items?.forEach { material ->
                val type = (material.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
                val module = (material.data[ModuleComponent::class.java] as? ModuleComponent)

                // Only the first filter whose types contain the item's type decides. It must also
                // match the item's module when the item has one. For example, with chooses [true,
                // false], an "events" item matching filter 1 is dropped, and so is an item whose
                // type matches no filter.
                materialTypes.indexOfFirst { item ->
                    item.types.contains(type) && (module == null || item.moduleId == module.moduleId)
                }.also {
                    if (it != -1 && chooses[it]) {
                        filteredList.add(material)
                    }
                }
            }

            filteredComponent = filteredList
            view.filterApplied()
            applySort()
        } else {
            component?.items?.let { view.setData(it) }

            // All selected is stored as none selected, so both states look the same to the dialog
            // and to the check above.
            if (chooses.all { it }) {
                chooses = BooleanArray(chooses.size)
            }

            // Resets the subset to the full list so that sorting and search start from every item.
            filteredComponent = component?.items ?: listOf()
            view.filterByDefault()
            applySort()
        }
    }

    /**
     * Sorts the current subset, stores it back in filteredComponent and pushes it to the view; it
     * does not reapply the search query.
     */
    private fun applySort() {
        when (choosenSort) {
            // Keeps the current order, so switching back to default after an A-Z or Z-A sort only
            // restores the loaded order once the filter is reapplied.
            SORT_DEFAULT -> {

            }

            SORT_A_Z_POS -> {
                filteredComponent = filteredComponent.sortedWith(FavoriteMaterialsListPresenterApplySortInlinedSortedByClosure())
            }

            SORT_Z_A_POS -> {
                filteredComponent = filteredComponent.sortedWith(FavoriteMaterialsListPresenterApplySortInlinedSortedByDescendingClosure())
            }

            else -> {

            }
        }

        view.setData(filteredComponent)
    }

    /**
     * Sort codes shared with the sort dialog: the index it reports arrives through
     * onSortApplyClick.
     */
    companion object {
        const val SORT_DEFAULT = 0
        const val SORT_A_Z_POS = 1
        const val SORT_Z_A_POS = 2
    }
}
