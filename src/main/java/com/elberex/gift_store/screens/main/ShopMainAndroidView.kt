/*
 * Shows the gift store's item list and forwards menu, status-bar and dialog events to the
 * presenter, which pushes items, badges, points and visibility changes back through the public
 * methods. Items go into a ShopItemsComponentAdapter that is given the same ScrollDownPagination
 * instance this view resets. The cart and sort menu items are cached on each prepareMenu, and the
 * cart item is dropped on hided. A cart count that arrives while no cart item is cached is kept
 * and applied on the next prepareMenu. Tablets switch between one and three columns by
 * orientation, and phones keep two.
 */
package com.elberex.gift_store.screens.main

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.CounterBadge
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.lazyInject
import com.elberex.core.getModuleTitle
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.utils.DialogUtils
import com.elberex.gift_store.R
import com.elberex.gift_store.screens.main.adapter.ShopItemsComponentAdapter
import com.elberex.gift_store.widgets.StoreStatusView
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ShopMainAndroidView : AndroidListView<ShopMainPresenter, ComponentAdapter>() {

    private val pagination by lazy {
        ScrollDownPagination(presenter)
    }
    private val isTablet: Boolean by lazyInject(IsTablet::class.java)

    private val statusBar by lazy {
        root.findViewById<StoreStatusView>(R.id.status)
    }

    private val statusBarShadow by lazy {
        root.findViewById<View>(R.id.status_shadow)
    }

    /**
     * Built once and reused, so a tablet rotation swaps between these instances instead of
     * creating new ones: one column in portrait, three otherwise, two on phones.
     */
    private val layoutManagerFor1Col = LinearLayoutManager(context)
    private val layoutManagerFor2Col = GridLayoutManager(context, 2)
    private val layoutManagerFor3Col = GridLayoutManager(context, 3)

    private var cartMenuItem: MenuItem? = null
    // Pending badge update, applied once the cart menu item is available
    private var cartIconCallback: ((MenuItem) -> Unit)? = null
    private var sortMenuItem: MenuItem? = null
    private var dialog: AlertDialog? = null

    override fun bindView(view: View) {
        super.bindView(view)
        statusBar.setOnOrdersClickListener {
            presenter.onOrdersClick()
        }
    }

    override fun hided() {
        super.hided()
        // Cleared so that a later setCartCount keeps its callback pending for the next prepareMenu
        // rather than updating a menu item no longer shown.
        cartMenuItem = null
    }

    override fun getLayoutId(): Int = R.layout.screen_shop_main

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_empty_no_gifts

    override fun createLayoutManager(): RecyclerView.LayoutManager =
        if (isTablet) getTabletLayoutManager(context.resources.configuration) else layoutManagerFor2Col

    override fun getMenuResourceId(): Int = R.menu.menu_gifts_main

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_sorting -> {
                presenter.onSortingMenuClick()
            }
            R.id.cart -> {
                presenter.onCardClick()
            }
        }
        // Both branches still fall through to the base handling, whose result is returned.
        return super.onMenuItemSelected(menuItem)
    }

    override fun prepareMenu(menu: Menu) {
        super.prepareMenu(menu)
        // The icon is read before sortMenuItem is replaced, so an icon set on the previous menu
        // item is carried over to the newly prepared one.
        val oldIIcon = sortMenuItem?.icon
        cartMenuItem = menu.findItem(R.id.cart)?.also {
            // A click on the action view does not reach the menu callback by itself, so it is
            // routed through onMenuItemSelected to reach presenter.onCardClick.
            it.actionView?.setOnClickListener { _ -> onMenuItemSelected(it) }
        }
        sortMenuItem = menu.findItem(R.id.action_sorting)?.also {
            oldIIcon?.let { icon -> it.setIcon(icon) }
        }

        // Applies a cart count that arrived before the menu was prepared.
        applyCartIcon()
    }

    override fun getTitle(): String = getModuleTitle().orEmpty()

    override fun createAdapter(): ShopItemsComponentAdapter = ShopItemsComponentAdapter(pagination, presenter)

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * sort is the position of the radio child to pre-check, so 1 checks the second option.
     */
    fun showSortingDialog(sort: Int) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_sorting, root as ViewGroup, false)
        val radioGroup = view.findViewById<RadioGroup>(R.id.sorting_radio_group).apply {
            (getChildAt(sort) as Checkable).isChecked = true
        }
        dialog = MaterialAlertDialogBuilder(context)
            .setView(view)
            .setTitle(R.string.common_filter_sort_text)
            .setPositiveButton(R.string.common_filter_sort_text) { _, _ ->
                presenter.onApplySortingClick(radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.checkedRadioButtonId)))
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
            .also {
                // On tablets the dialog window is resized to fit the inflated view.
                if (isTablet) DialogUtils.resizeDialogWindow(it, view, false)
            }
    }

    fun setItems(items: List<ComponentData>) = adapter.setItems(items)

    fun addItems(items: List<ComponentData>) = adapter.addItems(items)

    /**
     * After the reset, onScrollIsDown is called at once, as if the user had reached the end of the
     * list.
     */
    fun resetPage() {
        pagination.reset()
        pagination.onScrollIsDown()
    }

    fun setUserPoints(value: Int) = statusBar.setUserPoints(value)

    fun showNewOrderBadge() = statusBar.setOrdersBadgeVisible(true)

    fun hideNewOrderBadge() = statusBar.setOrdersBadgeVisible(false)

    fun showFavoriteAddedMessage(){
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage(){
        FavoriteRemovedSnackBar(root)
    }

    fun refreshItem(item: ComponentData) {
        adapter.notifyItemChanged(item)
    }

    /**
     * Only the latest count is kept, because a new call replaces any pending callback.
     * applyCartIcon runs it now if the cart item is cached, or otherwise leaves it for
     * prepareMenu.
     */
    fun setCartCount(count: Int) {
        cartIconCallback = { it ->
            it.actionView?.findViewById<CounterBadge>(R.id.badge)?.setCount(count)
        }
        applyCartIcon()
    }

    /**
     * Menu items are null before the first prepareMenu, so only the status bar and shadow change
     * then.
     */
    fun showContent() {
        statusBar.visibility = View.VISIBLE
        statusBarShadow.visibility = View.VISIBLE
        cartMenuItem?.isVisible = true
        sortMenuItem?.isVisible = true
    }

    fun hideContent() {
        statusBar.visibility = View.GONE
        statusBarShadow.visibility = View.GONE
        cartMenuItem?.isVisible = false
        sortMenuItem?.isVisible = false
    }

    private fun applyCartIcon() {
        cartMenuItem?.also { menuItem ->
            cartIconCallback?.also { callback ->
                callback(menuItem)
                // Cleared after running, so each count is applied once and the callback does not
                // run again on later menu preparations.
                cartIconCallback = null
            }
        }
    }

    override fun isSwipeEnabled(): Boolean = true

    override fun onConfigurationChanged(configuration: Configuration?) {
        super.onConfigurationChanged(configuration)
        // Phones keep the two-column grid on rotation, while tablets choose again by the new
        // orientation.
        if (isTablet) list.layoutManager = getTabletLayoutManager(configuration)
    }

    /**
     * A null configuration counts as not portrait and gives three columns.
     */
    fun getTabletLayoutManager(configuration: Configuration?): RecyclerView.LayoutManager =
        if (configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) layoutManagerFor1Col
        else layoutManagerFor3Col
}
