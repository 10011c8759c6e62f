/*
 * Drives a gift-store item details screen. Each time the screen is shown it draws the status bar
 * and cart button from the shared user storage, then loads the item on the IO dispatcher and
 * passes every present component to the view, hiding the sections whose component is absent. The
 * loaded item and a favorite flag are kept so later clicks can reuse them. Clicks update the view
 * first and do interactor work in coroutines. Every coroutine runs on the main dispatcher under
 * one job that destroy cancels.
 */
package com.elberex.gift_store.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageOptionsComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.PriceComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.CodeException
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.data.ShopUserStorage
import com.elberex.gift_store.services.GiftStoreAnalyticService
import com.elberex.screens.types.base.presenter.Presenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShopDetailsPresenter :
    Presenter<GiftStoreRouter, ShopDetailsAndroidView, ShopDetailsInteractor, ShopDetailsArguments>(),
    CoroutineScope {

    /**
     * Resolved from the application assembly on first access, not at construction.
     */
    private val analyticService by lazy {
        BaseApp.getApplication().assembly.getInstance(GiftStoreAnalyticService::class.java)
    }

    private val statusStorage: ShopUserStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(ShopUserStorage::class.java)
    }

    /**
     * Parent of every coroutine launched here, so cancelling it in destroy stops them all.
     */
    private val job: Job = Job()

    /**
     * Main dispatcher lets launch bodies call the view directly; only interactor calls are moved
     * to IO.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Set from the loaded item on each refresh and flipped locally by onFavoriteClick without
     * waiting for the save.
     */
    private var isFavorite = false

    /**
     * Stays null until a load succeeds, and onFavoriteClick does nothing until then.
     */
    private var shopItem: ComponentData? = null

    override fun viewCreated() {
        super.viewCreated()
        analyticService.sendItemOpenEvent()
    }

    override fun showed() {
        super.showed()
        // The argument title appears at once and is replaced later if the loaded item has a
        // TitleComponent.
        arguments.title?.let { view.setTitle(it) }
        // Runs on every show, so coming back from another screen re-reads storage and reloads the
        // item.
        onRefresh()
    }

    override fun destroy() {
        super.destroy()
        job.cancel()
    }

    private fun onRefresh() {
        // These parts come from local storage, so they are drawn before the network load starts.
        updateStatusBar()
        updateToCartButton()
        launch(coroutineContext) {
            try {
                // Any throwable here, cancellation included, ends in the catch below; view fields
                // set before the failure stay on screen.
                val item = withContext(Dispatchers.IO) { interactor.getGiftDetails(arguments.id) }
                shopItem = item
                (item
                    .data[TitleComponent::class.java] as? TitleComponent)
                    ?.let {
                        view.setTitle(title = it.title)
                    }
                (item
                    .data[DescriptionComponent::class.java] as? DescriptionComponent)
                    ?.let {
                        view.setDescription(description = it.description)
                    }
                ((item.data[ImageOptionsComponent::class.java] as? ImageOptionsComponent)?.images
                    ?.map { ComponentData(ImageComponent(it)) })?.let { view.setImages(it) }
                (item.data[PriceComponent::class.java] as? PriceComponent)?.let {
                    view.setPrice(value = it.text.orEmpty())
                }
                // Both branches are set so that a reload clears a badge left from an earlier item
                // state.
                if (item.contains(IsNewComponent)) {
                    view.showHit()
                } else {
                    view.hideHit()
                }
                (item.data[CountComponent::class.java] as? CountComponent)?.let {
                    // A value of 0 or less shows out-of-stock, while a missing CountComponent
                    // hides the count area entirely.
                    if (it.value > 0) {
                        view.showCount(it.text.orEmpty())
                    } else {
                        view.showOutOfStock()
                    }
                } ?: view.hideCount()
                (item
                    .data[CategoryTitleComponent::class.java] as? CategoryTitleComponent)
                    ?.let {
                        view.showSkuValue(title = it.title)
                    } ?: view.hideSkuValue()
                (item.data[StringDateComponent::class.java] as? StringDateComponent)
                    ?.let {
                        view.showAvailableDate(value = it.date)
                    } ?: view.hideAvailableDate()
                // The loaded value overwrites any local toggle made before this refresh finished.
                isFavorite = item.contains(IsFavoriteComponent)
                if (isFavorite) {
                    view.setIsFavoriteActive()
                } else {
                    view.setIsFavoriteInactive()
                }
            } catch (t: Throwable) {
                view.showNetworkError()
            }
        }
    }

    private fun updateToCartButton() {
        // Amount of this item already in the stored cart, 0 when it is absent; for example amount
        // 2 shows the go-to-cart button with 2, and no entry shows the add button.
        val cartAmount = statusStorage.cart.firstOrNull { it.id == arguments.id }?.amount ?: 0
        if (cartAmount > 0) {
            view.showGoCartButton(inCartCount = cartAmount)
        } else {
            view.showAddToCartButton()
        }
    }

    private fun updateStatusBar() {
        view.setUserPoints(value = statusStorage.userPoints.toInt())
        view.setCartCount(count = statusStorage.cartCount)
        if (statusStorage.hasChangedOrders) {
            view.showNewOrderBadge()
        } else {
            view.hideNewOrderBadge()
        }
    }

    fun onAddToCartClick() {
        launch {
            try {
                // After the call returns, counts and button are redrawn from storage on the main
                // thread.
                withContext(Dispatchers.IO) { interactor.addToCart(arguments.id) }
                updateStatusBar()
                updateToCartButton()
            } catch (t: Throwable) {
                view.showError(t)
                // Code 7001 leaves for the common home and skips the button redraw; any other
                // failure shows the error and redraws the button from storage.
                if (t is CodeException) {
                    when (t.code) {
                        7001 -> {
                            router.goBackToCommonHome()
                            return@launch
                        }
                    }
                }
                updateToCartButton()
            }
        }
    }

    fun onCartClick() {
        // The cart screen is not opened while offline; the user gets the network error instead.
        if (!interactor.isOnline) {
            view.showNetworkError()
            return
        }
        router.startCartScreen()
    }

    fun onFavoriteClick() {
        // Toggling needs a loaded item with both title and price; the image is optional and is
        // null when there are no images.
        val item = shopItem ?: return
        val title = (item.data[TitleComponent::class.java] as? TitleComponent)
            ?.title ?: return
        val price = (item.data[PriceComponent::class.java] as? PriceComponent)
            ?.value ?: return
        val image = (item.data[ImageOptionsComponent::class.java] as? ImageOptionsComponent)
            ?.images?.firstOrNull()
        // The flag and the view change right away, before the value is saved on IO.
        isFavorite = !isFavorite
        if (isFavorite) {
            view.showFavoriteAddedMessage()
            view.setIsFavoriteActive()
            analyticService.sendGiftAddToFavoriteEvent()
        } else {
            view.showFavoriteRemovedMessage()
            view.setIsFavoriteInactive()
        }
        launch(coroutineContext) {
            withContext(Dispatchers.IO) { interactor.setIsFavorite(arguments.id, title, image, price, isFavorite) }
        }
    }

    fun onOrdersClick() {
        if (!interactor.isOnline) {
            view.showNetworkError()
            return
        }
        router.startOrdersScreen()
    }

    fun onInCartClick() {
        // A null or zero amount adds the item; a positive amount goes to the cart, which still
        // checks that the device is online.
        val cartAmount = statusStorage.cart.firstOrNull { it.id == arguments.id }?.amount
        if (cartAmount != null && cartAmount > 0) {
            onCartClick()
        } else {
            onAddToCartClick()
        }
    }
}
