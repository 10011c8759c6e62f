/*
 * Drives a paged, sortable shop list screen. Each show refreshes the cart count, points and order
 * badge from user storage and resets paging; the list base class then asks for pages through
 * onLoadPage. Pages are fetched on the IO dispatcher through the interactor, using the current
 * sort key, and shown on the main thread: the first page replaces the items and later pages are
 * appended. Item clicks go to a favourite toggle, which updates the item in place and then saves
 * in the background, or to product navigation, which, like orders and cart, is blocked when
 * offline.
 */
package com.elberex.gift_store.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.PriceComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.toggle
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.data.ShopUserStorage
import com.elberex.gift_store.services.GiftStoreAnalyticService
import com.elberex.screens.android.screen.list.ListPresenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShopMainPresenter : ListPresenter<
        GiftStoreRouter,
        ShopMainAndroidView,
        ShopMainInteractor,
        ShopMainArguments>(),
    CoroutineScope, OnRequestPageListener, OnComponentClickListener {

    companion object {
        const val OnFavoriteClick = "on_favorite_click"
        const val OnItemClick = "on_item_click"
        const val PAGE_SIZE = 20
    }

    private val analyticService: GiftStoreAnalyticService by lazy {
        BaseApp.getApplication().assembly.getInstance(GiftStoreAnalyticService::class.java)
    }
    private val shopStorage: ShopUserStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(ShopUserStorage::class.java)
    }

    /**
     * Each read builds a fresh Job, so launched coroutines share no parent. Dispatchers.Main lets
     * view calls run directly after IO work returns.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Position chosen in the sorting dialog, where 0 is the default ordering. getSortType maps 1
     * to 4 to named keys, and any other value falls back to "default".
     */
    private var lastSortPosition = 0

    internal fun getSortType(): String {
        return when (lastSortPosition) {
            1 -> {
                "expensive"
            }
            2 -> {
                "cheap"
            }
            3 -> {
                "new"
            }
            4 -> {
                "old"
            }
            else -> {
                "default"
            }
        }
    }

    override fun showed() {
        super.showed()

        // Every show reloads the header data and restarts paging.
        onRefresh()
    }

    override fun viewCreated() {
        super.viewCreated()

        analyticService.sendShopOpenEvent()

        // Content stays hidden until a page load succeeds and onLoadPage calls showContent.
        view.hideContent()
    }

    override fun onRefresh() {

        shopStorage.request {
            view.setCartCount(it.cartCount)
            view.setUserPoints(it.userPoints.toInt())

            if (it.hasChangedOrders) {
                view.showNewOrderBadge()
            } else {
                view.hideNewOrderBadge()
            }
        }

        view.resetPage()
    }

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        launch {
            try {
                // getSortType is read when the request starts, so each page uses the sort position
                // current at that moment.
                val (list, pagination) = withContext(Dispatchers.IO) {
                    interactor.getShopItems(sortType = getSortType(), page = page, limit = PAGE_SIZE)
                }

                view.showContent()

                // Page 1 or lower replaces the list; page 3, for example, is appended after the
                // items already shown.
                if (page <= 1) {
                    view.setItems(list)
                } else {
                    view.addItems(list)
                }

                // Finished only when the last known page has been loaded
                onLoadCallback.onLoadPageFinished(pagination?.let {
                    // With pagesCount 5, loading page 5 reports finished and page 4 does not.
                    // Missing pagination always reports not finished.
                    it.pagesCount == page
                } ?: run {
                    false
                })
            } catch (e: Throwable) {
                onLoadCallback.onLoadPageError()

                view.setItems(emptyList())
                view.hideContent()
                view.showNetworkError()
            }
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Only the favourite argument is handled separately; null or any other argument opens the
        // product.
        when (argument) {
            OnFavoriteClick -> {
                onFavoriteClick(item)
            }
            else -> {
                onProductClick(item)
            }
        }
    }

    private fun onFavoriteClick(item: ComponentData) {
        // The toggle comes first, so the message and refreshItem reflect the new state before the
        // background save runs.
        item.toggle(IsFavoriteComponent)

        val isFavorite = item.contains(IsFavoriteComponent)
        if (isFavorite) {
            view.showFavoriteAddedMessage()
        } else {
            view.showFavoriteRemovedMessage()
        }

        view.refreshItem(item)

        // coroutineContext is read again here, so this save runs under its own new Job.
        launch(coroutineContext) {
            withContext(Dispatchers.IO) {
                val idComponent = item.data[IdComponent::class.java] as? IdComponent
                // An item without an id changes only locally, and nothing is saved.
                val id = idComponent?.id ?: return@withContext

                // A missing title is saved as an empty string and a missing price as 0, while the
                // image may stay null.
                val title = item.data[TitleComponent::class.java]?.let {
                    it as? TitleComponent
                }?.title ?: ""
                val image = item.data[ImageComponent::class.java]?.let {
                    it as? ImageComponent
                }?.image
                val price = item.data[PriceComponent::class.java]?.let {
                    it as? PriceComponent
                }?.value ?: 0L

                interactor.setIsFavorite(id, title, image, price, isFavorite)
            }
        }
    }

    fun onProductClick(data: ComponentData) {
        // Opening a product requires connectivity; offline shows the same network error as a
        // failed load.
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }

        (data.data[IdComponent::class.java] as? IdComponent)?.let {
            val title = (data.data[TitleComponent::class.java] as? TitleComponent)?.title

            router.startDetailsScreen(title = title, id = it.id)
        }
    }

    fun onSortingMenuClick() {
        view.showSortingDialog(lastSortPosition)
    }

    fun onApplySortingClick(sortPosition: Int) {
        // The sorting event is sent only for non-default positions, but the list refreshes either
        // way, even when the position is unchanged.
        if (sortPosition != 0) {
            analyticService.sendChangeSortingEvent()
        }

        lastSortPosition = sortPosition
        onRefresh()
    }

    fun onOrdersClick() {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }

        router.startOrdersScreen()
    }

    fun onCardClick() {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }

        router.startCartScreen()
    }
}
