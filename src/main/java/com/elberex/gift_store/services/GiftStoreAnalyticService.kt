/*
 * Sends the gift store's analytics actions: each method passes one fixed action name to the app's
 * AnalyticManager, which is fetched from the assembly the first time an action is sent.
 */
package com.elberex.gift_store.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import javax.inject.Singleton

/**
 * Fixed action names of the gift store screens.
 */
@Singleton
class GiftStoreAnalyticService {
    /**
     * Lazy, so the assembly is asked only when the first event is sent, not when this service is
     * built.
     */
    private val tracker: AnalyticManager by lazy {
        BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)
    }

    fun sendShopOpenEvent() {
        tracker.sendAction("shop_open")
    }

    fun sendItemOpenEvent() {
        tracker.sendAction("shop_item_open")
    }

    fun sendCartOpenEvent() {
        tracker.sendAction("shop_cart_open")
    }

    fun sendOrderSuccessEvent() {
        tracker.sendAction("shop_order_success")
    }

    /**
     * Lack of items and lack of funds have their own action names; any other order error goes
     * through sendOrderFailOtherEvent.
     */
    fun sendOrderFailLackOfItemsEvent() {
        tracker.sendAction("shop_order_fail_lack_of_items")
    }

    fun sendOrderFailLackOfFundsEvent() {
        tracker.sendAction("shop_order_fail_lack_of_funds")
    }

    fun sendOrderFailOtherEvent() {
        tracker.sendAction("shop_order_fail_other")
    }

    fun sendCancelRemovalEvent() {
        tracker.sendAction("shop_cancel_removal")
    }

    fun sendChangeNumberOfItemsEvent() {
        tracker.sendAction("shop_change_number_of_items")
    }

    fun sendRemoveFromCartEvent() {
        tracker.sendAction("shop_remove_from_cart")
    }

    fun sendChangeSortingEvent() {
        tracker.sendAction("shop_change_sorting")
    }

    fun sendGiftAddToFavoriteEvent() {
        tracker.sendAction("shop_gift_add_to_favorite")
    }

    /**
     * Unlike the other methods this one has no send prefix, but it also sends a single action.
     */
    fun setStatusNotReceived() {
        tracker.sendAction("shop_order_status_not_received")
    }
}
