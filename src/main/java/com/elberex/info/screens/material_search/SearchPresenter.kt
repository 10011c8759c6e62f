/*
 * Runs a paged material search, choosing between two interactor searches based on the all-folders
 * flag and the stored query. showed unlocks query updates and re-runs the stored query through
 * switchToAllCategories. hided locks them, so queries arriving while hidden still reset the view
 * but leave lastFilter unchanged. Each page request cancels the previous one, fetches off the main
 * thread, then hands the items to the view and the paging callback.
 */
package com.elberex.info.screens.material_search

import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.utils.StringUtils
import com.elberex.info.screens.materials.AbstractMaterialsView
import com.elberex.info.screens.materials.MaterialsPresenter
import com.elberex.info.screens.search.SearchAndroidView
import com.elberex.info.services.InfoAnalitycService
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchPresenter @Inject constructor(
    bus: AppEventBus,
    analitycService: InfoAnalitycService,
    @IsTablet isTablet: Boolean,
    configurationManager: ConfigurationManager
) : MaterialsPresenter(bus, analitycService, configurationManager),
    OnRequestPageListener {


    /**
     * While true, onFilterChanged keeps the previous lastFilter. It is set by hided and cleared by
     * showed.
     */
    private var isLockFilterChanges = false
    private var job: Job? = null

    internal var lastFilter: String = ""
    internal var inAllFolders = false

    override fun receiveData() {
        onReceiveSuccess()
    }

    override fun loadData() = true

    override fun viewCreated() {
        super.viewCreated()

        // Category id -400 stands for searching across all folders
        inAllFolders = arguments.categoryId == -400
    }

    override fun showed() {
        super.showed()
        isLockFilterChanges = false
        // Positive category ids show the switch layout, and zero or negative ids hide it.
        if (arguments.categoryId > 0) {
            (view as AbstractMaterialsView).showSwitchLayout()
        } else {
            (view as AbstractMaterialsView).hideSwitchLayout()
        }
        // Runs after the lock is cleared, so the stored query is re-applied to the view.
        switchToAllCategories(inAllFolders)
    }

    override fun hided() {
        super.hided()
        isLockFilterChanges = true
    }

    fun switchToAllCategories(isChecked: Boolean) {
        launch {

            inAllFolders = isChecked
            onFilterChanged(lastFilter)

        }
    }


    fun onFilterChanged(filter: String) {
        if (!isLockFilterChanges) {
            lastFilter = filter
        }
        (view as SearchAndroidView).reset()
        analitycService.sendBtnSearchEvent()
    }


    fun onOptionsMenuPrepared() {
        if (!StringUtils.isEmpty(lastFilter)) {
            (view as AbstractMaterialsView).setQuery(lastFilter)
        }
    }


    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        // Cancelling first stops a slower earlier response from overwriting materials set by a
        // newer request.
        job?.cancel()
        job = launch {
            try {
                val pageResponse = withContext(Dispatchers.IO) {
                    if (inAllFolders) {
                        interactor.getMaterialsBySearch(lastFilter, page)
                    } else {
                        // This branch is scoped to the current category and is not passed the page
                        // number.
                        interactor.getMaterialsBySearchOffline(lastFilter, arguments.categoryId)
                    }
                }
                // The materials list is replaced, not appended to, on each page.
                materials = pageResponse.items
                (view as AbstractMaterialsView).setData(materials)
                onLoadCallback.onLoadPageFinished(pageResponse.lastPage)
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (throwable: Throwable) {
                onLoadCallback.onLoadPageError()
            }

        }
    }
}
