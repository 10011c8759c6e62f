/*
 * Builds a tabbed events home screen from a toolbar, a tab strip and a pager whose pages are
 * events list screens, one for each tab the view model emits. onCreate wires the views, starts
 * three collectors on the lifecycle scope (tab pages, toolbar title and menu badge, per-tab new
 * badges), and then calls requestContent. tabIndexMap is filled by the tab collector and read by
 * the badge collector and onPageChanged to translate between tabs and pager positions, so both act
 * only on tabs that have already been emitted.
 */
package com.elberex.events.screens.home

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.viewpager2.widget.ViewPager2
import com.elberex.core.app.BaseApp
import com.elberex.core.experemental.screens.ElberexPagerScreen
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.gone
import com.elberex.core.utils.ViewUtils
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.visible
import com.elberex.events.R
import com.elberex.events.data.models.EventTab
import com.elberex.events.screens.home.list.EventsListScreen
import com.elberex.events.services.EventsAnalyticService
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.app.activity.ContainerActivity
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch

class EventsMainScreen : ElberexPagerScreen() {

    /**
     * Tab to select once the pages are built; null falls back to the first page.
     */
    class Arguments(val tab: EventTab?) : ScreenArguments

    /**
     * Uses its own ViewModelStore, cleared in onDestroy, so the view model lives exactly as long
     * as this screen; it is created on first access inside onCreate.
     */
    private val viewModel: EventsMainViewModel by lazy {
        val store = ViewModelStore()
        val viewModel = ViewModelProvider(
            store,
            FeatherDiViewModelFactory()
        ).get(EventsMainViewModel::class.java)
        addLifecycleListener(object : Screen.LifecycleListener {
            override fun onDestroy() {
                super.onDestroy()
                store.clear()
            }
        })
        withViewModel(viewModel)
        return@lazy viewModel
    }

    /**
     * Tab to pager position, rewritten on each emission of getScreens; tabs absent from the latest
     * list keep their old entries.
     */
    private val tabIndexMap = mutableMapOf<EventTab, Int>()

    private val analyticTracker: EventsAnalyticService by lazy {
        BaseApp.application.assembly.getInstance(EventsAnalyticService::class.java)
    }

    override fun onCreate() {
        super.onCreate()
        val tabs = root.findViewById<TabLayout>(R.id.tabs)
        val toolbar = root.findViewById<ElberexToolbar>(R.id.toolbar)
        val pager = root.findViewById<ViewPager2>(R.id.pager)

        toolbar.setNavigationOnClickListener {
            val containerActivity = context as? ContainerActivity
            containerActivity?.openDrawer()
        }

        // Re-checked on every toolbar layout pass: while an action view is expanded the tabs are
        // hidden and swiping between pages is disabled.
        toolbar.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (toolbar.hasExpandedActionView()) {
                tabs.visibility = View.GONE
                pager.isUserInputEnabled = false
            } else {
                tabs.visibility = View.VISIBLE
                pager.isUserInputEnabled = true
            }
        }

        // Holds the requested EventTab rather than an index; it is turned into a position through
        // tabIndexMap after the pages exist.
        val selectedTabIndex = (arguments as? Arguments)?.tab
        lifeCycleScope.launch {
            viewModel.getScreens().collect {
                val tabData = mutableListOf<ScreenPagerAdapter.TabItem>()
                it.forEachIndexed { index, eventTab ->
                    val eventsListScreen = inflateScreen(
                        EventsListScreen::class.java,
                        EventsListScreen.Arguments(eventTab)
                    )
                    val tabTitle = when (eventTab) {
                        is EventTab.Assigned -> context.getString(R.string.events_participating_subsection_title)
                        is EventTab.Available -> context.getString(R.string.events_available_subsection_title)
                        is EventTab.Completed -> context.getString(R.string.events_completed_subsection_title)
                    }
                    // For an emitted list [Available, Completed], Available maps to 0 and
                    // Completed to 1, and Assigned gets no entry.
                    tabIndexMap[eventTab] = index
                    tabData.add(ScreenPagerAdapter.TabItem(tabTitle, eventsListScreen))
                }
                adapter.setItems(tabData)
                // A null or unmapped tab selects position 0.
                pager.setCurrentItem(tabIndexMap[selectedTabIndex] ?: 0)
            }
        }
        lifeCycleScope.launch {
            // Inflated once and reused: each toolbar state toggles its is_new badge and renders
            // the layout to an image used as the navigation icon.
            val menuView = View.inflate(context, R.layout.view_menu, null)
            viewModel.getToolbarState(module.id).collect {
                toolbar.title = it.title
                toolbar.navigationIcon = menuView?.let { menu ->
                    val isNew = menu.findViewById<ImageView>(R.id.is_new)
                    if (it.isNew) {
                        isNew.visible()
                    } else {
                        isNew.gone()
                    }
                    ViewUtils.convertLayoutToImage(context, menu)
                }
            }
        }

        lifeCycleScope.launch {
            viewModel.getIsNewByTab(module.id).collect {
                // Only Assigned and Available get badges, and only after the tab collector has
                // mapped them; badge states arriving earlier are skipped for those tabs.
                tabIndexMap[EventTab.Assigned]?.let {index ->
                    isNewChanged(index, it.assigned)
                }
                tabIndexMap[EventTab.Available]?.let {index ->
                    isNewChanged(index, it.available)
                }
            }
        }
        viewModel.requestContent()
    }

    override fun onPageChanged(item: ScreenPagerAdapter.TabItem, position: Int) {
        super.onPageChanged(item, position)
        // Reverse lookup from position to tab to send the matching analytics event; a position
        // with no mapped tab sends nothing.
        tabIndexMap.entries.find { it.value == position }?.let {
            when (it.key) {
                EventTab.Assigned -> analyticTracker.sendTabAssignedClick()
                EventTab.Available -> analyticTracker.sendTabAvailableClick()
                EventTab.Completed -> analyticTracker.sendTabCompletedClick()
            }
        }
    }
}
