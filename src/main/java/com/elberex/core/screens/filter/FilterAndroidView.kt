/*
 * Shows the filter rows in a transparent screen with a toolbar, a clear action and a done button,
 * and passes every user action to FilterPresenter. The presenter pushes row data and selection
 * changes through methods that delegate to FilterComponentAdapter, and shows or hides the clear
 * action with updateMenuOptions. bindView builds the toolbar menu itself, so clearMenu is set only
 * during that call.
 */
package com.elberex.core.screens.filter

import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.tint
import com.elberex.core.view.ElberexToolbar
import com.elberex.screens.android.screen.base.AndroidView
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

class FilterAndroidView : AndroidView<FilterPresenter>() {
    private val toolbar: ElberexToolbar by lazy {
        root.findViewById<ElberexToolbar>(R.id.toolbar)
    }
    /**
     * Created on first use, with the presenter as the click listener for option rows.
     */
    private val adapter by lazy {
        @Suppress("LeakingThis")
        FilterComponentAdapter(presenter)
    }
    private var clearMenu: MenuItem? = null

    override fun getTitle(): String = context.getString(R.string.common_filters_title_text)

    override fun setTitle(title: String?) {
        toolbar.title = title
    }

    override fun isTransparent(): Boolean = true

    override fun needSaveTranparent(): Boolean = true

    override fun getLayoutId(): Int = R.layout.screen_dropdown

    override fun getMenuResourceId(): Int = R.menu.menu_filter

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        clearMenu = menu?.findItem(R.id.clear)
        // Clicks on a menu item's action view do not reach the menu click listener, so they are
        // routed to onMenuItemSelected by hand.
        clearMenu?.let { item -> item.actionView?.setOnClickListener { onMenuItemSelected(item) } }
        toolbar?.navigationIcon?.let { it.tint(context, R.color.navBarElement) }
    }

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        when (menuItem?.itemId) {
            R.id.clear -> presenter.onClearClick()
        }
        // Clear is handled here, but super still supplies the return value, so the base class
        // decides whether the event counts as consumed.
        return super.onMenuItemSelected(menuItem)
    }

    override fun bindView(view: View) {
        view.findViewById<RecyclerView>(R.id.list)?.let { list ->
            list.adapter = adapter
            list.layoutManager = LinearLayoutManager(context)
        }

        view.findViewById<View>(R.id.done_btn)?.let {
            it.visibility = View.VISIBLE
            it.setOnClickListener { presenter.onDoneClick() }
        }

        // A tap on the root that no child handles closes the screen, as the navigation icon does.
        view.setOnClickListener {
            presenter.back()
        }

        view.findViewById<SwipyRefreshLayout>(R.id.swipe_layout).isEnabled = false
        toolbar.setNavigationOnClickListener {
            presenter.back()
        }
        toolbar.title = title
        toolbar.inflateMenu(menuResourceId)
        // The menu is inflated straight into the toolbar, so prepareMenu must be called here to
        // find the clear item.
        prepareMenu(toolbar.menu)
        toolbar.setOnMenuItemClickListener { onMenuItemSelected(it) }
    }

    fun setSelectedInGroup(item: ComponentData, id: Int, selected: Boolean? = null) {
        adapter.setSelectedInGroup(item, id, selected)
    }

    fun setItems(sourceItems: List<ComponentData>) {
        adapter.setItems(sourceItems)
    }

    fun notifyItemChanged(component: ComponentData) {
        adapter.notifyItemChanged(component)
    }

    fun updateMenuOptions(hasFilters: Boolean) {
        // Has no effect until bindView has run prepareMenu, because clearMenu is null before then.
        clearMenu?.isVisible = hasFilters
    }
}
