/*
 * A one-choice list screen that shows component rows with radio buttons. The rows are built by the
 * adapter from `createAdapter`, and clicks on them go to the presenter tagged as "header", "item"
 * or "parent". A search item in the toolbar menu sends debounced query text to the presenter, and
 * expanding or collapsing it toggles swipe-to-refresh. Paging runs through `scrollDownPagination`,
 * which `reset` signals once and the row binder signals again whenever the last row is bound. The
 * presenter picks which placeholder to show, and each `show*Layout` method hides the others first,
 * so at most one placeholder is visible. The slide-up animation plays on `content`, and portrait
 * is forced on phones.
 */
package com.elberex.core.screens.select_screen

import android.animation.Animator
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.bind
import com.elberex.core.container_manager.animators.ScreenAnimator
import com.elberex.core.container_manager.animators.SlideUpScreenAnimator
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.EntityComponentAdapter
import com.elberex.core.data.components.componentAdapter
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dialogs.BottomSheetDialogBuilder
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.snackBar
import com.elberex.core.string
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.OnQueryTextDebounceListener
import com.elberex.screens.android.screen.list.AndroidListView

@SuppressWarnings("StringFormatInvalid")
class SelectComponentView : AndroidListView<SelectComponentPresenter, ComponentAdapter>(),
    SearchView.OnQueryTextListener,
    MenuItem.OnActionExpandListener,
    ScreenAnimator {

    private val toolbar by bind<ElberexToolbar>(R.id.toolbar)
    private val button: View by bind(R.id.submit)
    /**
     * These placeholder layouts share one area of the screen and are switched only through the
     * `show*Layout` methods and `hidePlaceholders`.
     */
    private val searchStartLayout: View by bind(R.id.search_start)
    private val searchEmptyLayout: View by bind(R.id.search_empty)
    private val listEmptyLayout: View by bind(R.id.list_empty)
    private val listNetworkErrorLayout: View by bind(R.id.network_error)
    private val listPreloadLayout: View by bind(R.id.empty_view)
    private val content: View by bind(R.id.content)

    override fun getLayoutId(): Int = R.layout.screen_drop_down_component_frame
    override fun getEmptyViewLayoutId(): Int = R.layout.layout_placeholder_empty
    override fun getMenuResourceId(): Int = R.menu.menu_search
    override fun isSwipeEnabled(): Boolean = true
    override fun isTransparent() = true
    /**
     * `animateEnter` and `animatePopOut` run this animator on `content`, not on the view they are
     * given.
     */
    private val animation = SlideUpScreenAnimator()
    /**
     * Looked up on the first call to `isForcePortrait`, as a named `Boolean` from the
     * application's assembly.
     */
    private val isTablet: Boolean by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)
    }

    /**
     * Lazy because it needs the presenter, which must implement `OnRequestPageListener`, or this
     * cast throws `ClassCastException` on first use; `reset()` in `bindView` is that first use.
     */
    internal val scrollDownPagination: ScrollDownPagination by lazy {
        ScrollDownPagination(presenter as OnRequestPageListener)
    }

    // Gives the bind closure access to the inherited protected adapter
    internal val listAdapter: ComponentAdapter
        get() = adapter

    /**
     * Phones are locked to portrait, and tablets may rotate.
     */
    override fun isForcePortrait(): Boolean {
        return !isTablet
    }

    override fun createAdapter(): EntityComponentAdapter = componentAdapter {
        // Rows with no `IdComponent`, or whose id is null, all get stable id 0.
        stableIds {
            (it.data[IdComponent::class.java] as? IdComponent)?.id?.toLong() ?: 0
        }
        holder {
            // The creation callback attaches the click listener once per row, and the bind
            // callback fills the row each time it shows new data.
            layout(R.layout.item_select_component, SelectComponentViewCreateAdapterClosure1x2x1(this@SelectComponentView))
            bind(SelectComponentViewCreateAdapterClosure1x2x2(this@SelectComponentView))
        }
    }

    /**
     * Set in `prepareMenu` when the menu has the search item, and null before that.
     */
    private var searchItem: MenuItem? = null

    override fun bindView(view: View) {
        super.bindView(view)

        val hint = view.findViewById<TextView>(R.id.search_start_text)
        // The hint's format argument is filled with the number 2.
        hint.text = string(
            context,
            R.string.common_search_s_symbols_hint_text,
            arrayOf(2)
        )

        button.setOnClickListener {
            presenter.onSubmitClick()
        }

        // The menu must be inflated before `prepareMenu` runs, because `findItem` would otherwise
        // return null and no search listeners would be attached.
        toolbar.inflateMenu(menuResourceId)
        prepareMenu(toolbar.menu)
        toolbar.setOnMenuItemClickListener(this::onMenuItemSelected)
        toolbar.setNavigationIcon(R.drawable.ic_close)
        toolbar.setNavigationOnClickListener { presenter.back() }
        // Starts paging from scratch once the views and listeners exist.
        reset()
        val tabletContainer = view.findViewById<View>(R.id.tablet_container)
        // The tablet container exists only in some layouts, so it may be null; tapping it closes
        // the screen.
        tabletContainer?.setOnClickListener { presenter.back() }
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        // The title is set again each time the menu is prepared.
        toolbar.setTitle(title)
        menu?.findItem(R.id.search)?.let {
            searchItem = it
            (it.actionView as? CustomSearchView)?.setOnQueryTextListener(
                OnQueryTextDebounceListener(
                    this
                )
            )
            it.setOnActionExpandListener(this)
        }
    }

    override fun onQueryTextChange(newText: String): Boolean {
        presenter.onSearchChange(newText)
        // Returning true marks the change as handled here.
        return true
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Returning false leaves submit to the SearchView's own handling; search is driven only by
        // text changes.
        return false
    }

    override fun onEmpty() {
        super.onEmpty()
        // With nothing to choose, the submit button is hidden, and the presenter picks the
        // placeholder.
        button.visibility = View.GONE
        presenter.updateEmptyPlaceholder()
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        button.visibility = View.VISIBLE
        // Once rows exist, the preload placeholder fades out.
        fadeOut(listPreloadLayout)
    }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun addItems(items: List<ComponentData>) {
        adapter.addItems(items)
    }

    fun setSelected(item: ComponentData?) {
        adapter.setSelected(item)
    }

    fun reset() {
        scrollDownPagination.reset()
        scrollDownPagination.onScrollIsDown()
    }

    fun showSelectParentDialog(items: List<ComponentData>) {
        // Only items with a non-null title are kept, so the sheet's button index `which` matches a
        // position in `titled`.
        val titled = items.filter { (it.data[TitleComponent::class.java] as? TitleComponent)?.title != null }
        BottomSheetDialogBuilder()
            .apply {
                // Items without a title get no button and are left out of the list that `which`
                // indexes into.
                titled.forEach {
                    (it.data[TitleComponent::class.java] as? TitleComponent)?.title?.let { title ->
                        button(title)
                    }
                }
            }
            .show(root) { which, _ ->
                onParentItemClick(titled[which])
            }
    }

    /** The header's parents have been asked for: the refresh spinner shows until they arrive. */
    fun startLoading() {
        // The refresh layout may be absent, in which case these calls do nothing.
        refreshLayout?.isRefreshing = true
    }

    fun stopLoading() {
        refreshLayout?.isRefreshing = false
    }

    /**
     * The parents of the tapped header arrived: they are offered in the pick-one sheet, and the
     * chosen one opens as the current group.
     */
    fun showParent(header: ComponentData, parents: List<ComponentData>) {
        showSelectParentDialog(parents)
    }

    fun setButtonEnabled() {
        button.isEnabled = true
    }

    fun setButtonDisabled() {
        button.isEnabled = false
    }

    internal fun onChildItemClick(item: ComponentData) {
        // A row counts as a "header" if it carries `IsHeaderComponent` and as an "item" otherwise;
        // items picked from the parent sheet use "parent" instead.
        val type = if (item.contains(IsHeaderComponent)) {
            "header"
        } else {
            "item"
        }
        presenter.onComponentClick(item, type)
    }

    private fun onParentItemClick(item: ComponentData) {
        presenter.onComponentClick(item, "parent")
    }

    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        if (item.itemId == R.id.search) {
            // While search is open, swipe-to-refresh is turned off; on collapse it is set back to
            // `isSwipeEnabled`, which is always true here.
            searchEmptyLayout.visibility = View.VISIBLE
            presenter.onSearchOpen()
            refreshLayout?.isEnabled = false
        }
        return true
    }

    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        if (item.itemId == R.id.search) {
            searchEmptyLayout.visibility = View.GONE
            refreshLayout?.isEnabled = isSwipeEnabled
            presenter.onSearchClose()
        }
        return true
    }

    override fun hided() {
        super.hided()
        // Closes the soft keyboard that the search field may have left open.
        hideKeyboard()
    }

    override fun animateEnter(view: View, listener: Animator.AnimatorListener) {
        animation.animateEnter(content, listener)
    }

    override fun animatePopOut(view: View, listener: Animator.AnimatorListener) {
        animation.animateOut(content, listener)
    }

    fun showNetworkError() {
        // Stops the spinner before the snackbar appears, so a failed load does not leave it
        // running.
        refreshLayout?.isRefreshing = false
        root.snackBar(string(context, R.string.common_internet_connect_error_alert_text))
    }

    fun showSearchStartLayout() {
        // Each `show*Layout` method clears all placeholders first, so only the one it then turns
        // on stays visible.
        hidePlaceholders()
        searchStartLayout.visibility = View.VISIBLE
    }

    fun showSearchEmptyLayout() {
        hidePlaceholders()
        searchEmptyLayout.visibility = View.VISIBLE
    }

    fun showListEmptyLayout() {
        hidePlaceholders()
        listEmptyLayout.visibility = View.VISIBLE
    }

    fun showPreloadLayout() {
        hidePlaceholders()
        listPreloadLayout.visibility = View.VISIBLE
    }

    fun showNetworkErrorLayout() {
        hidePlaceholders()
        listNetworkErrorLayout.visibility = View.VISIBLE
    }

    fun hidePlaceholders() {
        searchStartLayout.visibility = View.GONE
        searchEmptyLayout.visibility = View.GONE
        listNetworkErrorLayout.visibility = View.GONE
        listEmptyLayout.visibility = View.GONE
        // The preload layout fades out instead of being hidden at once.
        fadeOut(listPreloadLayout)
    }
}
