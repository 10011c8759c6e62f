package com.elberex.gift_store.data

import com.elberex.gift_store.data.dtos.ShopItemDto
import com.elberex.gift_store.data.dtos.ShopStatusDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The user's store status as the last store answer gave it: cart lines, points and whether an
 * order changed. Screens read it to draw the cart badge, the points and the cart buttons.
 */
@Singleton
class ShopUserStorage @Inject constructor(private val api: GiftStoreApiService) {

    var cart: List<ShopItemDto> = emptyList()
        private set
    var userPoints: Long = 0
        private set
    var hasChangedOrders: Boolean = false
        private set
    val cartCount: Int
        get() = cart.size

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun fromResponse(response: ShopStatusDto?) {
        response ?: return
        cart = response.cart.orEmpty()
        userPoints = response.userPoints
        hasChangedOrders = response.hasChangedOrders
    }

    /**
     * Refreshes the status from the cart call and hands it to [onStatus] on the main thread; when
     * the call fails the stored status is handed on.
     */
    fun request(onStatus: (ShopUserStorage) -> Unit) {
        scope.launch {
            try {
                withContext(Dispatchers.IO) { api.getCart() }.success?.let { fromResponse(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            onStatus(this@ShopUserStorage)
        }
    }
}
