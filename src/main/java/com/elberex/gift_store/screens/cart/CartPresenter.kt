/*
 * Drives the cart screen. It loads cart items off the main thread, hands them to the view and
 * works out the order button and status header from the cart and points kept in ShopUserStorage.
 * Add, remove, cancel-removal, clear and order actions each launch a coroutine on the main
 * dispatcher. Each of these calls the interactor on Dispatchers.IO and then funnels the returned
 * list through setItems, so the header and button are recomputed from storage before the list is
 * redrawn. Business failures arrive as coded exceptions and become inline item errors. Any other
 * failure shows the network error.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.toBoolean
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ErrorComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.UserInputIntComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.CodeException
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.data.ShopUserStorage
import com.elberex.gift_store.services.GiftStoreAnalyticService
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CartPresenter :
    ListPresenter<GiftStoreRouter, CartAndroidView, CartInteractor, ScreenArguments>(),
    CoroutineScope,
    OnComponentClickListener {

    internal val analyticService: GiftStoreAnalyticService by lazy(CartPresenterSpecialInlinedLazyInjectClosure)
    internal val shopStorage: ShopUserStorage by lazy(CartPresenterSpecialInlinedLazyInjectClosure2)

    /**
     * Uses the main dispatcher so view calls made after withContext(Dispatchers.IO) return to the
     * UI thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun viewCreated() {
        super.viewCreated()
        analyticService.sendCartOpenEvent()
        view.hideContent()
    }

    override fun showed() {
        super.showed()
        onRefresh()
    }

    /**
     * The header and button are drawn from stored state first, then redrawn through setItems once
     * fresh items arrive.
     */
    override fun onRefresh() {
        super.onRefresh()

        updateStatusBar()
        updateCreateOrderButton()

        launch {
            view.fadeInProgress()
            // runCatching swallows the failure, so fadeOutProgress runs after both success and
            // error.
            runCatching {
                val items = withContext(Dispatchers.IO) { interactor.getCartItems() }
                view.showContent()
                setItems(items)
            }
                .onFailure {
                    view.showNetworkError()
                    it.printStackTrace()
                }
            view.fadeOutProgress()
        }
    }

    /**
     * Any argument other than the two companion constants is ignored.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        when (argument) {
            CartAddClick -> onAddClick(item)
            CartRemoveClick -> onRemoveClick(item)
        }
    }

    fun onConditionsClick() {
        // Navigation to the conditions screen is refused while offline, and the network error is
        // shown instead.
        if (interactor.isOnline.not()) {
            view.showNetworkError()
            return
        }
        router.startConditionScreen()
    }

    fun onOrdersClick() {
        if (interactor.isOnline.not()) {
            view.showNetworkError()
            return
        }
        router.startOrdersScreen()
    }

    fun onGoToMainClick() {
        router.goBackToCommonHome()
    }

    fun onCreateOrderClick(items: List<ComponentData>) {
        launch {
            runCatching {
                withContext(Dispatchers.IO) { interactor.createOrder() }
                view.showOrderCreatedMessage()
                // The placed order emptied the cart and spent the points, so the stored status is
                // refreshed before the header and the button read it.
                shopStorage.request { setItems(emptyList()) }
                analyticService.sendOrderSuccessEvent()
            }.onFailure { throwable ->
                if (throwable is ComponentDataCodeException) {
                    // Codes other than the three listed are reported as a generic order failure.
                    when (throwable.code) {
                        7001, 7002 -> analyticService.sendOrderFailLackOfItemsEvent()
                        7003 -> {
                            analyticService.sendOrderFailLackOfFundsEvent()
                            view.showNoMorePointsMessage()
                        }
                        else -> analyticService.sendOrderFailOtherEvent()
                    }
                    // The exception can carry a replacement list. Its first item holding an
                    // ErrorComponent is scrolled into view, if that item also has an adapter
                    // position.
                    throwable.components?.let { components ->
                        view.setItems(components)

                        components.firstOrNull { it.data[ErrorComponent::class.java] is ErrorComponent }
                            ?.let { item ->
                                (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.let {
                                    view.scrollToItem(it.position)
                                }
                            }
                    }

                    // The button is recomputed from storage after a failed order, so it reflects
                    // whatever the failure left in the cart.
                    updateCreateOrderButton()
                } else {
                    view.showNetworkError()
                    throwable.printStackTrace()
                }
            }
        }
    }

    fun onCancelRemove(id: Int, count: Int) {
        launch {
            runCatching {
                // The analytic event is sent before the request, so it is recorded even if
                // re-adding fails.
                analyticService.sendCancelRemovalEvent()
                // Puts the removed quantity back. For example, id 5 with count 2 adds two units of
                // item 5 again.
                val newList = withContext(Dispatchers.IO) { interactor.addItemToCart(id, count) }
                setItems(newList)
            }.onFailure {
                view.showNetworkError()
                it.printStackTrace()
            }
        }
    }

    private fun onRemoveClick(item: ComponentData) {
        // Items without an id or a user-entered count are silently ignored.
        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        val count = (item.data[UserInputIntComponent::class.java] as? UserInputIntComponent) ?: return

        launch(block = CartPresenterOnRemoveClickClosure1x1(item, count, this, id))
    }

    private fun onAddClick(item: ComponentData) {
        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        val count = (item.data[UserInputIntComponent::class.java] as? UserInputIntComponent) ?: return

        launch {
            runCatching {
                analyticService.sendChangeNumberOfItemsEvent()
                // Requests one more than the current input. For example, an input of 3 sends 4 as
                // the new count.
                val newList = withContext(Dispatchers.IO) { interactor.setItemCount(id, count.input + 1) }
                setItems(newList)
            }.onFailure {
                // A CodeException marks just this item with an inline error instead of showing the
                // global network error.
                if (it is CodeException) {
                    onShopItemError(item, it)
                } else {
                    view.showNetworkError()
                    it.printStackTrace()
                }
            }
        }
    }

    internal fun onShopItemError(item: ComponentData, throwable: CodeException) {
        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        // Without an id or adapter position the item is neither changed nor refreshed.
        val position = item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent ?: return

        // The item is rebuilt in place. It keeps its position, gains the error, then takes the
        // stored item's mapped data. If the id is not in the stored cart, the item is refreshed
        // unchanged.
        shopStorage.cart.find { it.id == id }?.let { dto ->
            item.data.clear()
            item += position
            item += ErrorComponent(throwable.code, throwable.message)
            item.data.putAll(interactor.mapItemToComponentData(dto).data)
        }

        view.refreshItem(item)

        updateCreateOrderButton()
    }

    /**
     * Header and button read from shopStorage, not from the list argument, so storage must already
     * reflect the change.
     */
    internal fun setItems(list: List<ComponentData>) {
        updateStatusBar()
        updateCreateOrderButton()
        view.setItems(list)
    }

    private fun updateCreateOrderButton() {
        // A null amount or price counts as zero. For example, 2 x 50 plus 1 x 30 gives 130.
        var count: Long = 0
        shopStorage.cart.forEach { item ->
            count += (item.amount ?: 0) * (item.price ?: 0L)
        }
        // Any unavailable item disables the button before points are compared. With 130 due and
        // 100 points, the button is disabled showing the 30 missing.
        if (shopStorage.cart.count { it.isAvailable.toBoolean() } != shopStorage.cart.size) {
            view.setCartButtonAvailableDisabled(count)
        } else if (count > shopStorage.userPoints) {
            view.setCartButtonDisabled(count - shopStorage.userPoints)
        } else {
            view.setCartButtonEnabled(count)
        }
    }

    private fun updateStatusBar() {
        view.setUserPoints(shopStorage.userPoints.toInt())
        if (shopStorage.hasChangedOrders) {
            view.showNewOrderBadge()
        } else {
            view.hideNewOrderBadge()
        }
        // The clear button is hidden only while the stored cart is empty.
        if (shopStorage.cart.isEmpty()) {
            view.hideCartClearButton()
        } else {
            view.showCartClearButton()
        }
    }

    fun onCartClearClick() {
        // The removal runs only inside the callback given to the confirmation dialog. Stored items
        // with a null id are left out of the request.
        view.showCartClearDialog {
            launch {
                runCatching {
                    withContext(Dispatchers.IO) { interactor.removeItemsFromCart(shopStorage.cart.mapNotNull { it.id }) }
                    setItems(emptyList())
                }.onFailure {
                    view.showNetworkError()
                }
            }
        }
    }

    companion object {
        const val CartAddClick = "add"
        const val CartRemoveClick = "remove"
    }
}
