/*
 * Builds the gift store's first screen stack from an optional deeplink and offers navigation calls
 * to the store's screens. start always buffers the home screen as the root first. When a parsed
 * deeplink carries an integer id with an ORDERS or STORE action, it also buffers an order-details
 * or product-details screen on top. The other start methods push a screen forward, except the
 * empty-orders screen, which uses replace.
 */
package com.elberex.gift_store

import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.gift_store.deeplinks.GiftStoreParser
import com.elberex.gift_store.deeplinks.WebUrlConsts
import com.elberex.gift_store.screens.cart.CartScreen
import com.elberex.gift_store.screens.conditions.ConditionsAndroidScreen
import com.elberex.gift_store.screens.details.ProductDetailsScreen
import com.elberex.gift_store.screens.details.ShopDetailsArguments
import com.elberex.gift_store.screens.main.GiftsScreen
import com.elberex.gift_store.screens.order_details.OrderDetailsArgument
import com.elberex.gift_store.screens.order_details.OrderDetailsScreen
import com.elberex.gift_store.screens.orders.OrdersScreen
import com.elberex.gift_store.screens.orders_empty.OrdersEmptyScreen
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.routing.ScreenRouterState
import javax.inject.Inject

class GiftStoreRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>
) : BaseRouter(router) {

    private val parser = GiftStoreParser()
    override fun start(deeplink: Deeplink?) {
        // The home screen always goes first, the deeplink target is stacked on top of it
        if (deeplink != null) {
            // Only a non-null deeplink is parsed; its action and id decide which screen, if any,
            // is stacked above home.
            val shopDeeplink = parser.parse(deeplink)
            addScreenToBuffer {
                startHomeScreen()
            }
            // Example: action ORDERS with id "42" stacks order details for 42 above the gifts
            // screen, and action STORE with id "42" stacks product details for 42.
            shopDeeplink.id?.toIntOrNull()?.let { imageId ->
                when (shopDeeplink.action) {
                    // An id that is not a decimal integer stacks no target screen, like a missing id.
                    WebUrlConsts.Action.ORDERS -> addScreenToBuffer { startOrderDetailsScreen(imageId) }
                    // A deeplink carries no title, so product details opens with a null title and
                    // only the id.
                    WebUrlConsts.Action.STORE -> addScreenToBuffer { startDetailsScreen(null, imageId) }
                    else -> {
                        //do nothing
                    }
                }
            }
        }
        // Without a deeplink, the buffer holds only the home screen.
        if (deeplink == null) {
            addScreenToBuffer { startHomeScreen() }
        }
    }

    /**
     * The router supplies no saved state of its own.
     */
    override fun createState(): ScreenRouterState? = null

    private fun startHomeScreen() {
        // setRoot makes the gifts screen the base of the stack, under any screen buffered after it
        // in start.
        setRoot(GiftsScreen::class.java)
    }

    fun startDetailsScreen(title: String?, id: Int) {
        forward(ProductDetailsScreen::class.java, ShopDetailsArguments(title, id))
    }

    fun startConditionScreen() {
        forward(ConditionsAndroidScreen::class.java)
    }

    fun startCartScreen() {
        forward(CartScreen::class.java)
    }

    fun startOrdersScreen() {
        forward(OrdersScreen::class.java)
    }

    fun startOrderDetailsScreen(orderId: Int) {
        forward(OrderDetailsScreen::class.java, OrderDetailsArgument(orderId))
    }

    fun startOrdersEmptyScreen() {
        // This is the only start method that calls replace instead of forward.
        replace(OrdersEmptyScreen::class.java)
    }

}
