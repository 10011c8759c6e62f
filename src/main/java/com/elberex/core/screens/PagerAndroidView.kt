/*
 * Builds the tabbed pager layout: bindView constructs each child screen's view, gives the child
 * list to AndroidViewPager, links the TabLayout to the ViewPager and puts a custom tab view with
 * the child's title and a new-item marker on each tab. Selecting a page points the activity menu
 * at that child's view and notifies the adapter. Lifecycle calls run the base handling, then pass
 * to the adapter, so bindView must run before them because pagerAdapter is lateinit.
 */
package com.elberex.core.screens

import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.widget.TextView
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

open class PagerAndroidView<P : Presenter<out RouterWrapper, out PagerAndroidView<P>, out Interactor, out ScreenArguments>>
    : AndroidView<P>(), ViewPager.OnPageChangeListener {

    private val tabsView: TabLayout by bind(R.id.tabs)
    protected lateinit var pagerAdapter: AndroidViewPager
    protected val pagerView: ViewPager by bind(R.id.pager)
    override fun getLayoutId(): Int = R.layout.screen_pager
    /**
     * Custom tab views by page position; changeIsNew finds the markers here.
     */
    private val tabs = arrayListOf<View>()

    override fun bindView(view: View) {
        val screens = (screen as PagerAndroidScreen<*, *, *, *, *>).getScreens()
        screens.forEach {
            createView(it)
        }
        pagerAdapter = AndroidViewPager(screens)
        pagerView.adapter = pagerAdapter
        // setupWithViewPager creates the tabs from the adapter, so the custom views are attached
        // after it.
        tabsView.setupWithViewPager(pagerView)
        screens.forEachIndexed { index, screen ->
            val customTabView = LayoutInflater.from(root.context).inflate(R.layout.tab_custom_view, tabsView, false)
            customTabView.findViewById<TextView>(R.id.tab_title).text = screen.view.title
            tabs.add(index, customTabView)
            tabsView.getTabAt(index)?.customView = tabs[index]
        }
        // With one page or none, the tab strip is hidden.
        if (screens.size < 2) tabsView.visibility = View.GONE

        pagerView.addOnPageChangeListener(this)
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        updateToolbar(pagerView.currentItem)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    /**
     * Listener для переключения вкладок
     *
     * @param pos идентификатор вкладки
     */
    override fun onPageSelected(pos: Int) {
        updateToolbar(pos)
        pagerAdapter.select(pos)
    }

    open fun updateToolbar(pos: Int) {
        // pos indexes the same list the adapter pages through.
        val view = (screen as PagerAndroidScreen<*, *, *, *, *>).getScreens()[pos].view
        val activity = activity as MenuActivity
        activity.menuResourceId = view.menuResourceId
        activity.menuController = view
        activity.invalidateOptionsMenu()
    }

    override fun showed() {
        super.showed()
        pagerAdapter.showed()
    }

    override fun hided() {
        super.hided()
        pagerAdapter.hided()
    }

    override fun paused() {
        super.paused()
        pagerAdapter.paused()
    }

    override fun destroy() {
        super.destroy()
        pagerAdapter.destroy()
    }

    private fun createView(screen: Screen<*, *, *, *, *>) {
        val view = screen.view
        // A view is set up and constructed only once, using this view's container, progress and
        // activity, while created runs on every bind.
        if (!view.isConstructed) {
            view.initAndroidView(container, progress, activity)
            screen.construct()
        }
        screen.created()
    }

    fun scrollTo(index: Int) {
        // A changed item reaches onPageSelected through the listener added in bindView.
        pagerView.currentItem = index
    }

    fun changeIsNew(position: Int, isNewCount: Int) {
        // Positions beyond the tab list are ignored.
        if (position < tabs.size) {
            val tab = tabs[position].findViewById<View>(R.id.tab_is_new)
            // Any count above zero shows the marker, and zero or less hides it.
            tab.visibility = if (isNewCount > 0) View.VISIBLE else View.GONE
        }
    }
}
