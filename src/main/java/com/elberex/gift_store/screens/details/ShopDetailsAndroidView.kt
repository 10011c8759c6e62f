/*
 * Displays a gift store product's details and forwards user actions to ShopDetailsPresenter, which
 * pushes data back through the public setters and show/hide methods. bindView sets up a
 * horizontal, one-image-per-swipe image slider and routes the cart, add-to-cart and orders clicks
 * to the presenter. The toolbar favorite and cart items exist only after prepareMenu runs. Icon
 * and badge updates that arrive before then are either kept across menu rebuilds or held as a
 * pending callback. hided drops the cart item reference, so cart-count updates made while hidden
 * wait for the next prepareMenu.
 */
package com.elberex.gift_store.screens.details

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.CounterBadge
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.CodeException
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.string
import com.elberex.core.tint
import com.elberex.core.toMarkDown
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.decorators.SliderItemDecorator
import com.elberex.gift_store.R
import com.elberex.gift_store.widgets.StoreStatusView
import com.elberex.screens.android.screen.base.AndroidView

class ShopDetailsAndroidView : AndroidView<ShopDetailsPresenter>() {
    private var cartMenuItem: MenuItem? = null
    /**
     * Pending cart badge update that holds only the latest count until a cart menu item exists;
     * applyCartIcon runs it once and clears it.
     */
    private var cartIconCallback: ((MenuItem) -> Unit)? = null
    private var favoriteMenuItem: MenuItem? = null
    /**
     * Each view is looked up from root on first access, so these properties should only be read
     * after the layout has been inflated.
     */
    private val imagesRecyclerView by lazy { root.findViewById<RecyclerView>(R.id.images) }
    private val imagesAdapter: ProductImagesAdapter by lazy { ProductImagesAdapter() }
    private val titleLabel by lazy { root.findViewById<TextView>(R.id.title) }
    private val descriptionLabel by lazy { root.findViewById<TextView>(R.id.description) }
    private val dateBadge by lazy { root.findViewById<StatusTextView>(R.id.date) }
    private val hitBadge by lazy { root.findViewById<StatusTextView>(R.id.hit) }
    private val countLabel by lazy { root.findViewById<TextView>(R.id.count) }
    private val priceLabel by lazy { root.findViewById<TextView>(R.id.price) }
    private val skuTitleLabel by lazy { root.findViewById<TextView>(R.id.sku_title) }
    private val skuLabel by lazy { root.findViewById<TextView>(R.id.sku) }
    private val buttonContainer by lazy { root.findViewById<View>(R.id.button_container) }
    private val cartButton by lazy { root.findViewById<ElberexButtonView>(R.id.cart) }
    private val addToCartButton by lazy { root.findViewById<View>(R.id.add_to_cart) }
    private val statusBar by lazy { root.findViewById<StoreStatusView>(R.id.status) }
    private val hapticsService =
        BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    override fun getMenuResourceId(): Int = R.menu.menu_product_details
    override fun getLayoutId(): Int = R.layout.screen_shop_details
    override fun bindView(view: View) {
        imagesRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        imagesRecyclerView.adapter = imagesAdapter


        imagesRecyclerView.addItemDecoration(SliderItemDecorator(context))

        // Makes each swipe settle on a single image instead of scrolling freely.
        PagerSnapHelper().attachToRecyclerView(imagesRecyclerView)
        cartButton.setOnClickListener {
            presenter.onInCartClick()
        }

        addToCartButton.setOnClickListener {
            presenter.onAddToCartClick()
        }

        statusBar.setOnOrdersClickListener {
            presenter.onOrdersClick()
        }
    }

    override fun hided() {
        super.hided()
        // After this, setCartCount keeps its callback pending instead of writing to a stale menu
        // item, and prepareMenu applies it later.
        cartMenuItem = null
    }

    override fun prepareMenu(menu: Menu) {
        // The old item's icon is read before the item is replaced, so a favorite state set on the
        // previous menu carries over to the rebuilt one. On the first preparation it is null, and
        // the menu's default icon stays.
        val iconResource = favoriteMenuItem?.icon

        favoriteMenuItem = menu.findItem(R.id.favorite)

        cartMenuItem = menu.findItem(R.id.cart)?.apply {
            // The cart item uses a custom action view, so its clicks are routed here by hand to
            // reach the same handling as a normal menu selection.
            actionView?.setOnClickListener {
                onMenuItemSelected(this)
            }
        }

        if (iconResource != null) {
            favoriteMenuItem?.icon = iconResource
        }
        // Applies any cart count that arrived while no cart item was available.
        applyCartIcon()
        super.prepareMenu(menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.favorite -> {
                presenter.onFavoriteClick()
                hapticsService.trigger(root)
            }
            R.id.cart -> {
                presenter.onCartClick()
            }

        }
        // Returns the base class result whether or not an item was matched.
        return super.onMenuItemSelected(menuItem)
    }

    override fun setTitle(title: String?) {
        super.setTitle(title)
        titleLabel.text = title
    }

    fun setImages(items: List<ComponentData>) {
        imagesAdapter.setItems(items)
    }


    fun setDescription(description: String) {
        descriptionLabel.toMarkDown(description)
    }

    fun setPrice(value: String) {
        priceLabel.text = value
    }

    fun showCount(count: String) {
        countLabel.visibility = View.VISIBLE
        countLabel.text = count

    }

    fun hideCount() {
        countLabel.visibility = View.GONE
    }
    fun showOutOfStock(){
        buttonContainer.visibility = View.GONE
        // Out of stock reuses the count label to show the not-available text and hides the whole
        // button area.
        showCount(context.string(R.string.giftstore_not_available_text))
    }
    fun hideAvailableDate(){
        dateBadge.visibility = View.GONE
    }
    fun showAvailableDate(value : String){
        dateBadge.visibility = View.VISIBLE
        dateBadge.text = value
    }
    fun showHit() {
        hitBadge.visibility = View.VISIBLE
    }

    fun hideHit() {
        hitBadge.visibility = View.GONE
    }

    fun showGoCartButton(inCartCount : Int){
        addToCartButton.visibility = View.VISIBLE
        // The in-cart count is formatted into the button text through the string resource's
        // argument.
        cartButton.text = context.string(R.string.giftstore_go_to_cart_button_text,inCartCount)
    }
    fun showAddToCartButton() {
        addToCartButton.visibility = View.GONE
        cartButton.text = context.string(R.string.giftstore_add_to_cart_button_text)
    }

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar.invoke(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar.invoke(root)
    }

    fun setIsFavoriteActive() {
        // Does nothing until prepareMenu has found the favorite item.
        favoriteMenuItem?.icon = tint(
            R.drawable.ic_bookmark_active,
            R.color.favoriteActive
        )
    }

    fun setIsFavoriteInactive() {
        favoriteMenuItem?.icon = tint(
            R.drawable.ic_bookmark,
            R.color.navBarElement
        )
    }
    fun setCartCount(count : Int) {
        // Only the newest count is kept. For example, setCartCount(2) followed by setCartCount(5)
        // before any menu exists leaves the badge showing 5.
        cartIconCallback = {
            it.actionView?.findViewById<CounterBadge>(R.id.badge)?.setCount(count)
        }
        applyCartIcon()
    }

    fun setUserPoints(value : Int) {
        statusBar.setUserPoints(value)
    }

    fun showNewOrderBadge() {
        statusBar.setOrdersBadgeVisible(true)
    }

    fun hideNewOrderBadge() {
        statusBar.setOrdersBadgeVisible(false)
    }

    /**
     * Invokes the pending callback at most once, and only when a cart item is present. Otherwise
     * the callback stays queued.
     */
    private fun applyCartIcon() {
        cartMenuItem?.let {
            cartIconCallback?.invoke(it)
            cartIconCallback = null
        }
    }
    fun showError(t : Throwable){
        // A CodeException with one of the three mapped codes shows its message. Any other code
        // shows nothing, and every other Throwable is reported as a network error.
        if (t is CodeException){
            val message = when(t.code){
                7001-> R.string.giftstore_not_available_text
                7002-> R.string.giftstore_not_enough_text
                7003-> R.string.giftstore_not_enough_points_text
                else -> null
            }
            message?.let {
                Notifier.notify(root,it,Notifier.Length.LONG)
            }
        }else{
            showNetworkError()
        }
    }
    fun showNetworkError(){
        Notifier.notify(root,R.string.common_no_internet_error_text,Notifier.Length.LONG)
    }

    fun showSkuValue(title:String){
        // The label and its title are shown or hidden together, so the title never appears without
        // a value.
        skuLabel.text = title
        skuTitleLabel.visibility = View.VISIBLE
        skuLabel.visibility = View.VISIBLE
    }

    fun hideSkuValue(){
        skuTitleLabel.visibility = View.GONE
        skuLabel.visibility = View.GONE
    }
}
