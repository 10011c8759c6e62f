/*
 * Runs a search over learning items within one module. It inflates a list layout, opens a search
 * field in the toolbar right away and sends debounced, trimmed query text to the view model. Three
 * coroutines on the screen's lifecycle scope collect view model flows. Grouped results replace the
 * adapter contents and pick the empty state, expanded groups are added to the adapter, and
 * connectivity shows or hides an offline notice. Taps on a result row either expand a group or
 * navigate by item type, and collapsing the search or pressing back hides the keyboard and leaves
 * the screen.
 */
package com.elberex.learningprograms.screens.learning_items_list.search

import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.app.BaseApp
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.experemental.screens.viewmodel.viewModels
import com.elberex.core.gone
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.DebouncedQueryTextListener
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.visible
import com.elberex.learning_programs.R
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.ScreenArguments
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

import kotlinx.coroutines.launch

class LearningItemsSearchScreen : ElberexScreen() {
    /**
     * Carries the module id that both item flows and trajectory navigation need; if the arguments
     * are of another type, neither item flow is collected and item taps do nothing.
     */
    class Arguments(val moduleId: Int) : ScreenArguments

    private val iconProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)
    }

    private val viewModel: LearningItemsSearchViewModel by viewModels()

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup
    ): View = layoutInflater.inflate(R.layout.screen_trajectory_list, container, false)

    override fun onCreate() {
        super.onCreate()
        val toolbar: ElberexToolbar = root.findViewById(R.id.toolbar)
        val recyclerView: RecyclerView = root.findViewById(R.id.list)
        val emptyView: EmptyFrameView = root.findViewById(R.id.empty)
        // Pull-to-refresh is turned off, so results only arrive through the query and expand
        // flows.
        root.findViewById<SwipyRefreshLayout>(R.id.refresh).isEnabled = false
        toolbar.inflateMenu(R.menu.menu_search)
        val searchItem = toolbar.menu.findItem(R.id.search)
        // Expanding the action view at once opens the search field as soon as the screen appears.
        searchItem.expandActionView()
        val searchView = searchItem?.actionView as? CustomSearchView
        toolbar.setNavigationOnClickListener {
            view.hideKeyboard()
            navigate(Navigation.Back())
        }
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }

            // Collapsing the search field counts as leaving the screen, so the search cannot be
            // closed while staying on it.
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                view.hideKeyboard()
                navigate(Navigation.Back())
                return true
            }
        })

        // This stub is the view for the SearchStart state; its offline text is later shown or
        // hidden by the connectivity collector.
        val emptyStateView = LayoutInflater.from(context)
            .inflate(R.layout.empty_search_start_offline_stub, root, false)
        emptyView.setStateView(
            EmptyFrameView.State.SearchStart,
            emptyStateView
        )
        val offlineText = emptyStateView.findViewById<TextView>(R.id.offline_text)

        val adapter = LearningItemsSearchAdapter(iconProvider) {
            when (it) {
                is LearningItemsSearchAdapter.Action.Group -> {
                    // The group action only asks the view model for more items of that type; they
                    // come back through the expanded-items flow and are appended with adapter.add.
                    viewModel.requestExpandItems(it.type)
                }
                is LearningItemsSearchAdapter.Action.Item -> {
                    (arguments as? Arguments)?.let { arguments ->
                        view.hideKeyboard()
                        val item = it.item
                        // Item types other than these three fall through with no navigation.
                        when (item.type) {
                            "material" -> {
                                // A material with a null parent id opens nothing, because the
                                // program screen is opened by the parent's id with the material
                                // inside it.
                                item.parentId?.let { parentId ->
                                    navigate(
                                        LearningProgramsRouter.toProgramScreen(
                                            programId = parentId,
                                            materialId = item.id
                                        )
                                    )
                                }
                            }
                            "learning_programs" -> {
                                navigate(LearningProgramsRouter.toProgramScreen(item.id))

                            }
                            "trajectory" -> {
                                navigate(
                                    LearningProgramsRouter.toTrajecotryScreen(
                                        moduleId = arguments.moduleId,
                                        trackId = item.id
                                    )
                                )

                            }
                        }
                    }
                }
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        searchView?.apply {
            // Int.MAX_VALUE lifts the search view's width limit so it can fill the toolbar.
            maxWidth = Int.MAX_VALUE
            setOnQueryTextListener(object : DebouncedQueryTextListener() {
                override fun onQueryDebounce(text: String) {
                    // Trimming makes "  ab " and "ab" send the same query.
                    viewModel.requestQuery(text.trim())
                }
            })
            queryHint = this@LearningItemsSearchScreen.context.getString(R.string.common_search_text)

        }
        lifeCycleScope.launch {
            (arguments as? Arguments)?.moduleId?.let { moduleId ->
                viewModel.getExpandedItemsFlow(moduleId).collect {
                    // Expanded results are added to what is already listed rather than replacing
                    // it, unlike adapter.set in the other collector.
                    adapter.add(it)
                }
            }
        }

        lifeCycleScope.launch {
            (arguments as? Arguments)?.moduleId?.let { moduleId ->
                viewModel.getItemsFlow(moduleId).collect { map ->
                    adapter.set(map)

                    // Queries shorter than three characters keep the search start state
                    val query = searchView?.query?.trim() ?: ""
                    // Example: the query "ab" has length 2 and gives SearchStart, while "abc"
                    // gives Search; the state is set before the visibility check, so it is already
                    // correct whenever the view is shown.
                    val state = if (query.length < 3) {
                        EmptyFrameView.State.SearchStart
                    } else {
                        EmptyFrameView.State.Search
                    }

                    emptyView.setState(state)

                    // The empty view is hidden once any group has entries, and shown when the map
                    // is empty or every group in it is empty.
                    if (map.values.any { it.isNotEmpty() }) {
                        emptyView.gone()
                    } else {
                        emptyView.visible()
                    }
                }
            }
        }

        lifeCycleScope.launch {
            // The offline text is visible after each false emission and hidden after each true
            // one.
            viewModel.isOnlineFlow.collect {
                if (it) {
                    offlineText.gone()
                } else {
                    offlineText.visible()
                }
            }
        }
    }
}
