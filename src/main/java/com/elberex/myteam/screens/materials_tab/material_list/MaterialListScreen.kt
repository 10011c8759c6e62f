/*
 * Shows a paged, searchable list of materials for one module and manager, optionally headed by a
 * checking widget. Page requests from ScrollDownPagination go to MaterialListViewModel.load,
 * together with the screen's Arguments and the current search query. In onCreate, coroutines
 * collect the filter component's flow and the view model's list flow combined with that filter
 * flow. Search text, pull-to-refresh and returning from a clicked item restart loading through
 * either the paging object or the view model. onResume also requests the checking count again
 * whenever checking is enabled.
 */
package com.elberex.myteam.screens.materials_tab.material_list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.dp
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.DebouncedQueryTextListener
import com.elberex.core.view.ElberexToolbar
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.R
import com.elberex.myteam.data.models.MaterialItemModel
import com.elberex.myteam.screens.materials_tab.filter.FilterScreenComponent
import com.elberex.myteam.screens.materials_tab.material_list.adapter.MaterialsAdapter
import com.elberex.myteam.screens.materials_tab.material_list.check_widget.CheckWidgetViewModel
import com.elberex.myteam.screens.materials_tab.material_list.check_widget.MaterialCheckingAdapter
import com.elberex.screens.ScreenArguments
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class MaterialListScreen : ElberexScreen() {

    /**
     * Every method reads these through a safe cast, so if arguments is of another type, loading,
     * navigation and the count request are silently skipped.
     */
    data class Arguments(
        val moduleId: Int,
        val contentTypes: List<String>,
        val managerId: Int,
        val title: String?,
        val checking: Boolean
    ) : ScreenArguments

    /**
     * onItemClick sets this and onResume clears it, so the page reloads once for each return from
     * a clicked material.
     */
    private var reloadOnResume: Boolean = false
    private val viewModel: MaterialListViewModel by lazy(MaterialListScreenSpecialInlinedViewModelsClosure(this))
    private val checkWidgetViewModel: CheckWidgetViewModel by lazy(MaterialListScreenSpecialInlinedViewModelsClosure2(this))
    private val moduleDescriptionProvider: ModuleDescriptionProvider by lazy(MaterialListScreenSpecialInlinedLazyInjectClosure)
    private val analytics: MyTeamAnalyticService by lazy(MaterialListScreenSpecialInlinedLazyInjectClosure2)
    /**
     * Holds the last query sent to load: either empty or longer than two characters, as normalized
     * by search.
     */
    private var searchQuery = ""

    /**
     * Each page request forwards the page number to viewModel.load along with the searchQuery
     * current at that moment.
     */
    internal val paging: ScrollDownPagination =
        ScrollDownPagination(callback = object : OnRequestPageListener {
            override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
                (arguments as? Arguments)?.let { args ->
                    viewModel.load(
                        page,
                        args.moduleId,
                        args.contentTypes,
                        args.managerId,
                        searchQuery
                    )
                }
            }
        })

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_myteam_materials_list, container, false)
    }

    /**
     * Built as a property initializer, so it already exists when onCreate subscribes to its flow
     * twice.
     */
    private val filterScreenComponent = FilterScreenComponent.Builder()
        .arguments(MaterialListScreenFilterScreenComponentClosure)
        .build(this)

    override fun onCreate() {
        super.onCreate()

        val args = arguments as? Arguments
        val root = root
        val emptyView = root.findViewById<EmptyFrameView>(R.id.empty_view)
        val refreshLayout = root.findViewById<SwipyRefreshLayout>(R.id.swipe_layout)
        val toolbar = root.findViewById<ElberexToolbar>(R.id.toolbar)

        toolbar.setNavigationOnClickListener {
            navigate(Navigation.Back())
        }

        // Falls back to the module description's title when none was passed; if that lookup yields
        // null, the toolbar title becomes null.
        if (args != null) {
            toolbar.title = args.title ?: moduleDescriptionProvider
                .getModuleDescription(args.moduleId)
                ?.title
        }

        toolbar.inflateMenu(R.menu.menu_search_filter)
        val filterItem = toolbar.menu.findItem(R.id.filter)
        val searchItem = toolbar.menu.findItem(R.id.action_search)
        // Returning here skips all later setup: the refresh listener, the search listener, the
        // recycler adapter and every flow collection.
        val searchView = searchItem.actionView as? CustomSearchView ?: return
        searchView.maxWidth = Int.MAX_VALUE

        refreshLayout.setOnRefreshListener { refresh() }
        searchItem.setOnMenuItemClickListener {
            val contentTypes = args?.contentTypes

            // Sends the first content type, or an empty string when the list is empty or the
            // arguments are missing.
            analytics.sendSearchClick(contentTypes?.firstOrNull() ?: "")
            true
        }

        searchView.setOnQueryTextListener(object : DebouncedQueryTextListener() {
            override fun onQueryDebounce(text: String) = search(text)
        })

        val recyclerView = root.findViewById<RecyclerView>(R.id.list)
        recyclerView.layoutManager = LinearLayoutManager(context)

        val adapter = MaterialsAdapter(paging) { onItemClick(it) }
        // With null arguments no adapter is attached, so the list shows nothing.
        if (args != null) {
            if (args.checking) {
                val checkingAdapter = MaterialCheckingAdapter { onCheckReviewClick() }

                lifeCycleScope.launch {
                    checkWidgetViewModel.countFlow.collect(MaterialListScreenOnCreateClosure6x1x1(checkingAdapter))
                }

                // The checking adapter comes first, so its item sits above the materials; isolated
                // view types and stable IDs keep the two adapters' types and IDs from colliding.
                recyclerView.adapter = ConcatAdapter(
                    ConcatAdapter.Config.Builder()
                        .setIsolateViewTypes(true)
                        .setStableIdMode(ConcatAdapter.Config.StableIdMode.ISOLATED_STABLE_IDS)
                        .build(),
                    checkingAdapter,
                    adapter,
                )

                // Only in checking mode is the empty view pushed down 80 dp, below the checking
                // item at the top of the list.
                emptyView.setPadding(0, dp(context, 80), 0, 0)
            } else {
                recyclerView.adapter = adapter
            }
        }

        lifeCycleScope.launch {
            filterScreenComponent.flow.collect(MaterialListScreenOnCreateClosure7x1(this@MaterialListScreen))
        }

        // combine emits whenever either flow emits, pairing the latest list with the latest filter
        // value; the argument-free collect() only drives that transform.
        lifeCycleScope.launch {
            viewModel.materialListFlow.combine(
                filterScreenComponent.flow,
                MaterialListScreenOnCreateClosure8x1(
                    refreshLayout,
                    adapter,
                    filterItem,
                    this@MaterialListScreen,
                    emptyView
                )
            ).collect()
        }
    }

    override fun onResume() {
        super.onResume()
        // The count is requested on every resume, whether or not a reload is pending.
        refreshCheckingCount()
        if (reloadOnResume) {
            reloadOnResume = false
            reload()
        }
    }

    private fun refreshCheckingCount() {
        (arguments as? Arguments)?.let { args ->
            if (args.checking) {
                checkWidgetViewModel.request(args.managerId)
            }
        }
    }

    private fun reload() {
        // Goes through paging.reloadPage instead of reset, unlike refresh, which restarts from a
        // reset state.
        paging.reloadPage()
    }

    internal fun refresh() {
        // The reset comes before onScrollIsDown, so the new request runs against cleared paging
        // state; the checking count is then requested again.
        paging.reset()
        paging.onScrollIsDown()
        refreshCheckingCount()
    }

    private fun onCheckReviewClick() {
        (arguments as? Arguments)?.let { args ->
            navigate(
                MyTeamAndroidRouter.toCheckingScreen(
                    args.managerId
                )
            )
        }
    }

    private fun onItemClick(item: MaterialItemModel) {
        val args = arguments as? Arguments ?: return
        val managerId = args.managerId

        // Set before either navigation branch, so the page reloads after returning from the status
        // list or the details screen.
        reloadOnResume = true

        // Content types not listed here, including "task", send no analytics event.
        when (item.contentType) {
            "interviews" -> analytics.sendMaterialListMaterialInterviewClickEvent()
            "trajectory" -> analytics.sendMaterialListMaterialLearningTrackClickEvent()
            "events" -> analytics.sendMaterialListMaterialEventClickEvent()
            "tests" -> analytics.sendMaterialListMaterialTestClickEvent()
            "learning_programs" -> analytics.sendMaterialListMaterialLearningProgramClickEvent()
        }

        // Only "task" opens the status list, which also needs the module id and the item name;
        // every other type opens the details screen.
        if (item.contentType == "task") {
            navigate(
                MyTeamAndroidRouter.toMaterialStatusListScreen(
                    moduleId = item.module.moduleId,
                    contentType = item.contentType,
                    id = item.id,
                    title = item.name,
                    managerId = managerId
                )
            )
        } else {
            navigate(
                MyTeamAndroidRouter.toMaterialDetailsScreen(
                    item.id,
                    item.contentType,
                    managerId
                )
            )
        }
    }

    /**
     * Example: "ab" normalizes to "" and "abc" stays "abc", so typing "a" and then "ab" sends no
     * request. A changed query calls viewModel.load directly for page 0 instead of going through
     * paging.
     */
    fun search(search: String) {
        // Queries of two characters or fewer count as an empty search
        val query = if (search.length <= 2) "" else search
        if (query != searchQuery) {
            (arguments as? Arguments)?.let { args ->
                searchQuery = query
                viewModel.load(0, args.moduleId, args.contentTypes, args.managerId, searchQuery)
            }
        }
    }
}
