/*
 * Renders the gift cart screen: a swipeable list of cart items, a status bar with the user's
 * points and an orders badge, an order button, a terms link and a clear-cart menu action. Taps are
 * forwarded to the presenter, which drives the screen back through the public methods here to set
 * items, button text and state, badges and messages. The empty and non-empty callbacks from the
 * list base toggle the button area and the clear action together. The clear menu item and the last
 * removal snackbar are kept as fields so later calls can change or dismiss them.
 */
package com.elberex.gift_store.screens.cart

import android.text.SpannableStringBuilder
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible

import com.elberex.core.makeLink
import com.elberex.core.quantityString
import com.elberex.core.snackBar
import com.elberex.core.string
import com.elberex.core.SnackBarAction
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.gift_store.R
import com.elberex.gift_store.widgets.StoreStatusView
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar

class CartAndroidView : AndroidListView<CartPresenter, CartAdapter>() {
    override fun createAdapter(): CartAdapter = CartAdapter(presenter)

    /**
     * Null until the menu is first prepared; show and hide calls made before that have no effect.
     */
    private var clearMenuItem: MenuItem? = null

    override fun getTitle(): String = context.getString(R.string.giftstore_cart_text)

    override fun getLayoutId(): Int = R.layout.screen_shop_cart

    override fun isSwipeEnabled(): Boolean = true

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_cart_empty

    override fun getMenuResourceId(): Int = R.menu.menu_cart

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)

        // Keep the clear button's visibility when the menu is recreated
        val oldMenuItemVisibility = clearMenuItem?.isVisible ?: false
        // On the first pass there is no old item, so the action starts hidden until onNotEmpty
        // shows it.
        clearMenuItem = menu?.findItem(R.id.action_clear)
        clearMenuItem?.let { clearButton ->
            clearButton.isVisible = oldMenuItemVisibility
        }
    }

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        when(menuItem?.itemId) {
            R.id.action_clear -> presenter.onCartClearClick()
        }
        return super.onMenuItemSelected(menuItem)
    }

    /**
     * Kept so hided can dismiss a removal message that is still on screen.
     */
    private var itemMessageSnackBar: Snackbar? = null

    private val statusBar: StoreStatusView by lazy { root.findViewById<StoreStatusView>(R.id.status) }
    private val conditionsLabel: TextView by lazy { root.findViewById<TextView>(R.id.conditions) }
    private val cartButton: ElberexButtonView by lazy { root.findViewById<ElberexButtonView>(R.id.cart) }
    private val buttonsLayout: View by lazy { root.findViewById<View>(R.id.button_container) }

    override fun bindView(view: View) {
        super.bindView(view)

        statusBar.setOnOrdersClickListener { presenter.onOrdersClick() }

        cartButton.setOnClickListener {
            // Disabled before the call so repeat taps cannot submit the cart again; only
            // setCartButtonEnabled turns it back on.
            cartButton.isEnabled = false
            presenter.onCreateOrderClick(adapter.getAdapterItems())
        }

        conditionsLabel.setOnClickListener {
            presenter.onConditionsClick()
        }

        // The label reads as the agreement sentence, a line break, then the terms text styled as a
        // link; the whole label takes the click.
        val conditionsString = context.string(R.string.giftstore_by_placing_order_i_agree_to_text)
        val linkConditionsString = context.string(R.string.giftstore_with_terms_of_receiving_gifts_button).makeLink()
        conditionsLabel.text = SpannableStringBuilder(conditionsString)
            .append("\n")
            .append(linkConditionsString)

        view.findViewById<View>(R.id.empty_button).setOnClickListener { presenter.onGoToMainClick() }
    }

    override fun hided() {
        super.hided()
        // Dismisses the removal snackbar so its restore action cannot fire after the screen is
        // hidden.
        itemMessageSnackBar?.dismiss()
    }

    override fun onEmpty() {
        super.onEmpty()
        // With nothing in the cart, the order button area and the clear action are hidden.
        buttonsLayout.isVisible = false
        hideCartClearButton()
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        buttonsLayout.isVisible = true
        showCartClearButton()
    }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun showRemovedMessage(id: Int, count: Int) {
        val messageString = root.resources.getString(R.string.giftstore_gift_deleted_text)
        // The restore action appears only for a positive count; for example, count 3 makes Restore
        // call onCancelRemove(id, 3), while count 0 shows the message alone.
        val actionData = if (count > 0) {
            SnackBarAction(context.getString(R.string.giftstore_restore_button_text)) {
                presenter.onCancelRemove(id, count)
            }
        } else {
            null
        }

        itemMessageSnackBar = root.snackBar(
            messageString,
            actionData
        )
    }

    fun showOrderCreatedMessage() {
        // Not cancelable, so the only way out is the button that returns to the store's main
        // screen.
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.giftstore_order_created_text)
            .setMessage(R.string.giftstore_get_item_from_manager_text)
            .setCancelable(false)
            .setPositiveButton(R.string.giftstore_return_to_store_text) { _, _ -> presenter.onGoToMainClick() }
            .show()
    }

    fun showNoMorePointsMessage() {
        MaterialAlertDialogBuilder(context)
            .setMessage(R.string.giftstore_not_enough_points_text)
            .setCancelable(false)
            .setPositiveButton(R.string.common_close_button) { dialogInterface, _ -> dialogInterface.dismiss() }
            .show()
    }

    fun setUserPoints(value: Int) {
        statusBar.setUserPoints(value)
    }


    fun showNewOrderBadge() {
        statusBar.setOrdersBadgeVisible(true)
    }

    fun hideNewOrderBadge() {
        statusBar.setOrdersBadgeVisible(false)
    }

    fun refreshItem(item: ComponentData) {
        adapter.notifyItemChanged(item)
    }

    /**
     * points fills in the text and, converted to Int, picks the plural form; for example, 1 and
     * 250 may pick different forms of the same string.
     */
    fun setCartButtonEnabled(points: Long) {
        cartButton.isEnabled = true
        cartButton.text = context.quantityString(
            R.plurals.giftstore_d_gifts_for_text,
            points.toInt(),
            points
        )
    }

    fun setCartButtonDisabled(points: Long) {
        cartButton.isEnabled = false
        cartButton.text = context.quantityString(
            R.plurals.giftstore_you_need_d_more_points_button,
            points.toInt(),
            points
        )
    }

    /**
     * Shows the same price text as the enabled state but leaves the button unusable.
     */
    fun setCartButtonAvailableDisabled(points: Long) {
        cartButton.isEnabled = false
        cartButton.text = context.quantityString(
            R.plurals.giftstore_d_gifts_for_text,
            points.toInt(),
            points
        )
    }

    fun scrollToItem(position: Int) {
        // Negative or past-the-end positions are ignored; with 5 items, only positions 0 to 4
        // scroll.
        if (position < 0 || position >= adapter.itemCount) {
            return
        }
        list.smoothScrollToPosition(position)
    }

    fun hideContent() {
        // The refresh layout may be absent, in which case only the button area changes.
        refreshLayout?.isVisible = false
        buttonsLayout.isVisible = false
    }

    fun showContent() {
        refreshLayout?.isVisible = true
        buttonsLayout.isVisible = true
    }

    fun showNetworkError() {
        // Stops any pull-to-refresh spinner before showing the long connection error notice.
        refreshLayout?.isRefreshing = false
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun showCartClearDialog(function: () -> Unit) {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.giftstore_clear_cart_confirmation_text)
            .setPositiveButton(R.string.common_yes_button) { _, _ -> function.invoke() }
            .setNegativeButton(R.string.common_no_button, null)
            .show()
    }


    fun showCartClearButton() {
        clearMenuItem?.isVisible = true
    }

    fun hideCartClearButton() {
        clearMenuItem?.isVisible = false
    }
}
