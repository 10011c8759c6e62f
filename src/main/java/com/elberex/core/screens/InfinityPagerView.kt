/*
 * A screen view that hosts child screens in a ViewPager with tabs. setScreens builds each child's
 * Android view inside this screen's container, hands the list to the adapter, adds a custom view
 * to each tab, selects the current page and fills in titles. A page change reaches the adapter
 * through onPageSelected, which moves lifecycle calls to the new child. It then points the
 * activity's menu at that child. This view's own showed, hided and paused are also passed on to
 * the current child.
 */
package com.elberex.core.screens

import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager

import com.elberex.core.R
import com.elberex.core.bind
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.app.activity.MenuActivity
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import com.google.android.material.tabs.TabLayout

import java.util.ArrayList

open class InfinityPagerView<P : Presenter<out RouterWrapper, out InfinityPagerView<P>, out Interactor, out ScreenArguments>> : AndroidView<P>(), ViewPager.OnPageChangeListener {

    protected val pagerAdapter = InfinityPagerAdapter()
    protected val pagerView: ViewPager by bind(R.id.pager)
    protected val tabsView: TabLayout by bind(R.id.tabs)

    private val tabs: ArrayList<View> = ArrayList()

    override fun getLayoutId(): Int = R.layout.screen_pager

    /**
     * The adapter is set before setupWithViewPager so the tabs are built from it. Registering the
     * listener lets swipes reach onPageSelected.
     */
    override fun bindView(view: View) {
        pagerView.adapter = pagerAdapter
        tabsView.setupWithViewPager(pagerView)
        pagerView.addOnPageChangeListener(this)
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        updateToolbar()
    }

    private fun createView(screen: Screen<*, *, *, *, *>) {
        screen.view.run {
            // This guard skips screens that are already built, so a screen passed again in a later
            // call is not re-initialised and created() is not called twice.
            if (!isConstructed) {
                initAndroidView(
                        this@InfinityPagerView.container,
                        this@InfinityPagerView.progress,
                        this@InfinityPagerView.activity
                )
                screen.created()
            }
        }
    }

    open fun setScreens(screens: List<Screen<*, *, *, *, *>>) {
        screens.forEach { createView(it) }
        // Custom tab views are attached after setItems, so tabs exist for each index by then.
        this.pagerAdapter.setItems(screens)
        tabs.clear()
        for (i in screens.indices) {
            val view = LayoutInflater.from(root.context).inflate(R.layout.tab_custom_view, tabsView, false)
            tabs.add(i, view)
            tabsView.getTabAt(i)?.customView = view
        }
        // With zero or one screen the tab strip is hidden; this method only ever sets it to GONE.
        if (screens.size < 2) {
            tabsView.visibility = View.GONE
        }
        // ViewPager does not call onPageSelected for the initial page, so the current page is
        // selected here to start its lifecycle.
        this.pagerAdapter.select(pagerView.currentItem)
        updateTabs()
    }

    override fun onPageSelected(position: Int) {
        this.pagerAdapter.select(position)
        updateToolbar()
    }

    open fun updateToolbar() {
        val currentItem = pagerAdapter.getCurrentItem()
        // When no child is current, the menu falls back to this view.
        val view = currentItem?.view ?: this
        // The cast needs the hosting activity to be a MenuActivity, or it throws
        // ClassCastException.
        val activity = activity as MenuActivity
        activity.menuResourceId = view.menuResourceId
        activity.setMenuController(view)
        activity.invalidateOptionsMenu()
    }

    fun updateTabs() {
        for (i in tabs.indices) {
            val tab = tabs[i]
            // Each title comes from the adapter: the screen's title, or an empty string when it is
            // null.
            tab.findViewById<TextView>(R.id.tab_title).text = this.pagerAdapter.getPageTitle(i)
        }
    }

    override fun showed() {
        super.showed()
        this.pagerAdapter.showed()
    }

    override fun hided() {
        super.hided()
        this.pagerAdapter.hided()
    }

    override fun paused() {
        super.paused()
        this.pagerAdapter.paused()
    }

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    fun scrollTo(index: Int) {
        // When the page actually changes, ViewPager calls onPageSelected, so lifecycle and the
        // toolbar follow.
        pagerView.setCurrentItem(index)
    }

    fun changeIsNew(position: Int, isNewCount: Int) {
        // Positions past the tabs are ignored. The badge shows when the count is positive, for
        // example 3, and hides at 0.
        if (position < tabs.size) {
            tabs[position].findViewById<View>(R.id.tab_is_new).isVisible = isNewCount > 0
        }
    }
}
