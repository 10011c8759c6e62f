/*
 * Loads one order from GiftStoreApiService and turns it into ComponentData for the order details
 * screen, and also sends cancel and not-received requests for an order. Every request first checks
 * connectivity and throws UnknownHostException when offline, so no network call is made. getOrder
 * throws a CodeException for an API error. The other two calls return the API bean unchanged.
 */
package com.elberex.gift_store.screens.order_details

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.PriceComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.CodeException
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.gift_store.GiftStoreStringProvider
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.gift_store.data.dtos.ShopItemErrorDto
import com.elberex.gift_store.services.ShopItemMapper
import com.elberex.screens.types.base.interactor.Interactor
import java.net.UnknownHostException

class OrderDetailsInteractor : Interactor() {

    /**
     * The services are resolved from the application's assembly lazily, on first use, rather than
     * when the interactor is created.
     */
    private val apiService: GiftStoreApiService by lazy {
        BaseApp.getApplication().assembly.getInstance(GiftStoreApiService::class.java)
    }
    private val networkStateProvider: NetworkStateProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    }
    private val stringProvider: GiftStoreStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(GiftStoreStringProvider::class.java)
    }

    private val shopItemMapper = ShopItemMapper(false)

    suspend fun getOrder(orderId: Int): ComponentData {
        if (!isOnline()) {
            throw UnknownHostException()
        }

        val result = apiService.getOrder(orderId)

        // The error is checked before success is read, so an API error always throws CodeException
        // with its code and no data is built.
        result.error?.let {
            throw CodeException(it.code)
        }

        // Each field of the order becomes a component only when it is non-null, so a sparse order
        // yields a ComponentData holding only the components it can fill.
        return ComponentData {
            // данные заказа
            result.success?.let { order ->
                order.id?.let { id ->
                    +IdComponent(id)
                    // The "order from" description needs both the id and createdAt, so it is
                    // skipped when either is missing.
                    order.createdAt?.let { createdAt ->
                        +DescriptionComponent(stringProvider.getOrderFromString(id, createdAt))
                    }
                }
                order.status?.let { +TypeIdComponent(it) }
                order.totalPrice?.let { +PriceComponent(it, stringProvider.getPriceString(it.toInt())) }
                // The comment is trimmed first, and a comment that is empty or only whitespace
                // adds no CommentComponent.
                order.comment?.trim()?.let {
                    if (it.isNotEmpty()) +CommentComponent(it)
                }
                order.order?.let { +OrderComponent(it) }
                // список товаров
                order.products?.let { products ->
                    +TitleComponent(
                        stringProvider.getOrderCountAndPriceString(
                            products.sumOf { it.amount ?: 0 },
                            products.sumOf { (it.price ?: 0L) * (it.amount ?: 0) }
                        )
                    )

                    // создаем копонент списка
                    val list = ListComponent(products.map { shopItemMapper.map(it) })
                    // обавляем его в данные
                    +list
                }
            }
        }
    }

    // отмена заказа
    @Throws(UnknownHostException::class)
    suspend fun cancelOrder(orderId: Int): BaseElberexBean<Int, ShopItemErrorDto> {
        // Same offline guard as getOrder, so callers must handle UnknownHostException before
        // reading the bean.
        if (!isOnline()) {
            throw UnknownHostException()
        }

        return apiService.cancelOrder(orderId)
    }

    // заказ не получен
    @Throws(UnknownHostException::class)
    suspend fun setNotReceived(orderId: Int): BaseElberexBean<Int, ShopItemErrorDto> {
        if (!isOnline()) {
            throw UnknownHostException()
        }

        return apiService.setNotReceived(orderId)
    }

    /**
     * isOnline reads the provider's isConnected each time it is called, so each request sees the
     * current connection state.
     */
    fun isOnline() = networkStateProvider.isConnected
}
