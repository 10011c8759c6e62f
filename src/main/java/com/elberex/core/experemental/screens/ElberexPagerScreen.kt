/*
 * Shows child screens as the pages of a ViewPager2, with a TabLayout strip holding one tab per
 * page. The nested adapter's list of TabItem pairs is the shared state: the pager, the tab
 * mediator and the lookups by screen class all read it. Each child screen is assembled when its
 * tab is created. It is given a view only when its page is first bound, and each bind then moves
 * its root view into the page's FrameLayout and shows it. On every page change, the selected
 * screen can rebuild the toolbar menu and be told that it is on show.
 */
package com.elberex.core.experemental.screens

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.elberex.core.R
import com.elberex.core.addOnChangeListener
import com.elberex.core.screens.IsNewListener
import com.elberex.core.view.ElberexToolbar
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlin.math.min

open class ElberexPagerScreen : ElberexScreen(), IsNewListener {

    /**
     * Lives as long as the screen; onCreate attaches it to the pager, and every tab operation
     * below goes through it.
     */
    val adapter = ScreenPagerAdapter()

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_pager2, container, false)
    }

    override fun onCreate() {
        super.onCreate()
        val viewPager = root.findViewById<ViewPager2>(R.id.pager)
        val tabLayout = root.findViewById<TabLayout>(R.id.tabs)
        val toolbar = root.findViewById<ElberexToolbar>(R.id.toolbar)

        viewPager.adapter = adapter
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Starts at -1 so that the first selection, position 0, counts as a change; repeated
            // callbacks for the same position are then ignored.
            private var currentPosition = -1
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (currentPosition != position) {
                    currentPosition = position
                    // Null for a position outside the list, in which case nothing is updated but
                    // currentPosition still moves.
                    val item = adapter.getItem(position)
                    item?.let {
                        updateToolbar(item, toolbar)
                        onPageChanged(item, currentPosition)
                    }
                }
            }
        })

        // The tab strip is visible only while the value passed is above 1, so a single page, or
        // none, hides it.
        adapter.addOnChangeListener {
            tabLayout.isVisible = it > 1
        }

        // Builds one tab per adapter item, each with a custom view whose tab_title shows the
        // item's title; isNewChanged later looks in this same custom view for tab_is_new.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.setCustomView(R.layout.tab_custom_view)
            val text = tab.customView?.findViewById<TextView>(R.id.tab_title)
            text?.text = adapter.getItem(position)?.title
        }.attach()

        // Forwards lifecycle events to the screen on the current page only; the other pages'
        // screens do not get them here. A page not bound yet has no view: its bind shows it.
        addLifecycleListener(object : Screen.LifecycleListener {
            override fun onShowed() {
                adapter.getItem(viewPager.currentItem)?.screen?.takeIf { it.isConstructed }?.showed()
            }

            override fun onHided() {
                super.onHided()
                adapter.getItem(viewPager.currentItem)?.screen?.hided()
            }

            override fun onDestroy() {
                super.onDestroy()
                adapter.getItem(viewPager.currentItem)?.screen?.destroy()
            }

            override fun onPaused() {
                super.onPaused()
                adapter.getItem(viewPager.currentItem)?.screen?.paused()
            }
        })
    }

    /**
     * By default only screens implementing PageChangeListener are told; an override that skips
     * super loses this call.
     */
    open fun onPageChanged(item: ScreenPagerAdapter.TabItem, position: Int) {
        val screen = item.screen
        if(screen is PageChangeListener){
            screen.onPageShowed()
        }
    }

    fun updateToolbar(item: ScreenPagerAdapter.TabItem, toolbar: ElberexToolbar) {
        val screen = item.screen
        // The menu is cleared only when the new screen implements ToolbarListener, so otherwise
        // the previous page's menu items stay.
        if (screen is ToolbarListener) {
            toolbar.menu.clear()
            screen.updateToolbar(toolbar)
        }
    }

    /**
     * Appends at the end; the screen is assembled now but is constructed only when its page is
     * first bound.
     */
    fun addTab(title: String, screenCls: Class<out Screen<*,*,*,*, *>>, arguments: ScreenArguments? = null) {
        val tab = createTab(title, screenCls, arguments)
        adapter.addScreen(tab)
    }

    fun createTab(title: String, screenCls: Class<out Screen<*,*,*,*, *>>, arguments: ScreenArguments? = null): ScreenPagerAdapter.TabItem {
        val screen = inflateScreen(screenCls, arguments)
        return ScreenPagerAdapter.TabItem(title, screen)
    }

    /**
     * Replaces the whole list; the adapter works out which positions changed, were inserted or
     * were removed.
     */
    fun setTabs(list: List<ScreenPagerAdapter.TabItem>) {
        adapter.setItems(list)
    }

    /**
     * The arguments, null included, are set before the screen is returned, and therefore before
     * bind calls construct on it.
     */
    @Suppress("UNCHECKED_CAST")
    fun <S : Screen<*,*,*,*, *>> inflateScreen(screenCls: Class<out S>, arguments: ScreenArguments? = null): S {
        return (module.assembleScreenUnsafe(screenCls) as S)
            .also {
                (it as Screen<*, *, *, *, ScreenArguments?>).setArguments(arguments)
            }
    }

    /**
     * Matches only the first tab whose screen has exactly this runtime class, so subclasses do not
     * match; if no tab matches, nothing changes.
     */
    fun removeTab(screenCls: Class<out Screen<*,*,*,*, *>>) {
        val tab = adapter.getItem(screenCls)
        tab?.let(adapter::removeScreen)
    }

    open fun showTab(screenCls: Class<out Screen<*,*,*,*, *>>) {
        val position = adapter.indexOfScreenClass(screenCls)
        // -1 means no tab has this exact class, and the pager stays where it is.
        if (position != -1) {
            val viewPager = root.findViewById<ViewPager2>(R.id.pager)
            viewPager.setCurrentItem(position)
        }
    }

    /**
     * Null when the pager has no pages.
     */
    fun getCurrentTab(): Screen<*,*,*,*, *>? {
        val viewPager = root.findViewById<ViewPager2>(R.id.pager)
        return adapter.getItem(viewPager.currentItem)?.screen
    }

    class ScreenPagerAdapter : RecyclerView.Adapter<ScreenPagerAdapter.ScreenViewHolder>() {

        val items = mutableListOf<TabItem>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScreenViewHolder {
            // Each page is a plain match-parent container, and the screen's own view is put into
            // it at bind time, so a holder can be reused for any screen.
            val root = FrameLayout(parent.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            return ScreenViewHolder(root)
        }

        override fun onBindViewHolder(holder: ScreenViewHolder, position: Int) {
            items.getOrNull(position)?.let(holder::bind)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun setItems(items: List<TabItem>) {
            // Example: going from 3 items to 5 gives a diff of 2 and a common count of 3, so
            // positions 0..2 are changed and 3..4 inserted; going from 4 items to 1 changes 0 and
            // removes 1..3.
            val countDiff = items.size - this.items.size
            val countCommon = min(this.items.size, items.size)
            this.items.clear()
            this.items.addAll(items)
            notifyItemRangeChanged(0, countCommon)
            when {
                countDiff > 0 -> notifyItemRangeInserted(countCommon, countDiff)
                countDiff < 0 -> notifyItemRangeRemoved(countCommon, -countDiff)
            }
        }

        fun addScreen(item: TabItem) {
            items.add(item)
            notifyItemInserted(items.size - 1)
        }

        fun removeScreen(item: TabItem) {
            // TabItem does not override equals, so this finds the same instance, not a tab with
            // the same title.
            val position = items.indexOf(item)
            if (position != -1) {
                items.removeAt(position)
                notifyItemRemoved(position)
            }
        }

        fun getItem(position: Int): TabItem? {
            return items.getOrNull(position)
        }

        fun getItem(screenCls: Class<out Screen<*,*,*,*, *>>): TabItem? {
            return items.firstOrNull { it.screen::class.java == screenCls }
        }

        fun indexOfScreenClass(screenCls: Class<out Screen<*,*,*,*, *>>): Int {
            return items.indexOfFirst { it.screen::class.java == screenCls }
        }



        class ScreenViewHolder(val root: ViewGroup) : RecyclerView.ViewHolder(root) {

            /**
             * The tab this holder showed last; it is paused and hidden before any rebind, even a
             * rebind to the same tab, which is then shown again.
             */
            private var prevTab: TabItem? = null
            fun bind(tab: TabItem) {
                prevTab?.let {
                    it.screen.paused()
                    it.screen.hided()
                }
                if (tab.screen.isConstructed.not()) {
                    // Looked up from the window's root view, not from the page.
                    val progress = itemView.rootView.findViewById<View>(R.id.progress)
                    // Requires the holder's context to be an Activity; construct and created then
                    // run only once per screen, guarded by isConstructed.
                    tab.screen.view.initAndroidView(root, progress, itemView.context as Activity)
                    tab.screen.construct()
                    tab.screen.created()
                }
                // A view can have only one parent, so the screen's root is detached from any other
                // holder it was last in; otherwise addView would throw.
                root.removeAllViews()
                (tab.screen.view.root.parent as? ViewGroup)?.removeView(tab.screen.view.root)
                root.addView(tab.screen.view.root)
                tab.screen.showed()
                prevTab = tab
            }
        }

        class TabItem(val title: String, val screen: Screen<*,*,*,*, *>)

    }



    interface ToolbarListener {
        fun updateToolbar(toolbar: ElberexToolbar)
    }

    interface PageChangeListener{
        fun onPageShowed()
    }

    /**
     * Positions at or past the tab count are ignored; the marker is visible only when isNewCount
     * is positive.
     */
    override fun isNewChanged(position: Int, isNewCount: Int) {
        val tabs = root.findViewById<TabLayout>(R.id.tabs)
        if(position < tabs.tabCount){
            tabs.getTabAt(position)?.customView?.findViewById<View>(R.id.tab_is_new)?.let {
                it.isVisible = isNewCount > 0
            }
        }
    }
}
