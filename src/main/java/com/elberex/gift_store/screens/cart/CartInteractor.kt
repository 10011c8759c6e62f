/*
 * Serves the gift store cart by calling the API service and turning responses into ComponentData
 * lists. The single-call operations first check connectivity and throw UnknownHostException when
 * offline. All cart-changing responses pass through mapCartItemsToComponentData, which flags stock
 * shortfalls and then saves the server cart into ShopUserStorage. On a server error, that method
 * re-fetches the cart and throws CodeException. createOrder instead reloads the cart, attaches
 * per-item error codes, and throws ComponentDataCodeException.
 */
package com.elberex.gift_store.screens.cart

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ErrorComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.UserInputIntComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.CodeException
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.toBoolean
import com.elberex.gift_store.GiftStoreStringProvider
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.gift_store.data.ShopUserStorage
import com.elberex.gift_store.data.dtos.ShopItemDto
import com.elberex.gift_store.data.dtos.ShopItemErrorDto
import com.elberex.gift_store.data.dtos.ShopListItemsResponseDto
import com.elberex.gift_store.services.ShopItemMapper
import com.elberex.screens.types.base.interactor.Interactor
import java.net.UnknownHostException

class CartInteractor : Interactor() {

    private val shopItemMapper = ShopItemMapper(true)

    /**
     * Each dependency is looked up from the application assembly on first access, not when the
     * interactor is built.
     */
    private val apiService: GiftStoreApiService by lazy {
        BaseApp.getApplication().assembly.getInstance(GiftStoreApiService::class.java)
    }

    private val networkStateProvider: NetworkStateProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    }

    private val shopStorage: ShopUserStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(ShopUserStorage::class.java)
    }

    private val stringProvider: GiftStoreStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(GiftStoreStringProvider::class.java)
    }

    /**
     * Read from the provider on every access, so each call below checks the current connection
     * state.
     */
    val isOnline: Boolean
        get() = networkStateProvider.isConnected

    /**
     * Метод загрузки корзины
     * @return list ComponentData
     */
    suspend fun getCartItems(): List<ComponentData> {
        // Fails before any request is made, with the same exception type that a failed host lookup
        // would raise.
        if (!isOnline) throw UnknownHostException()
        val response: BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto> = apiService.getCart()
        return mapCartItemsToComponentData(response)
    }

    /**
     * Метод изменения количества товара в корзине
     * @return list ComponentData
     */
    suspend fun setItemCount(
        id: Int,
        count: Int,
    ): List<ComponentData> {
        if (!isOnline) throw UnknownHostException()
        val response: BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto> = apiService.setCartItemCount(id, count)
        return mapCartItemsToComponentData(response)
    }

    /**
     * Метод удаления товара из корзины
     * @return list ComponentData
     */
    suspend fun removeItemFromCart(id: Int): List<ComponentData> {
        if (!isOnline) throw UnknownHostException()
        val response: BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto> = apiService.removeFromCart(id)
        return mapCartItemsToComponentData(response)
    }

    /**
     * Метод добавления товара в корзину
     * @return list ComponentData
     */
    suspend fun addItemToCart(
        id: Int,
        count: Int,
    ): List<ComponentData> {
        if (!isOnline) throw UnknownHostException()
        val response: BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto> = apiService.addToCart(id, count)
        return mapCartItemsToComponentData(response)
    }

    /**
     * Shared tail of every cart-changing call: it either throws or returns the mapped products.
     */
    private suspend fun mapCartItemsToComponentData(
        response: BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto>,
    ): List<ComponentData> {
        // On a server error the cart is re-fetched so local storage matches the server before the
        // CodeException is thrown, and the caller never receives a list. A re-fetch without a
        // success body leaves the storage as it is.
        return response.error?.let {
            val res: BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto> = apiService.getCart()
            res.success?.let { shopStorage.fromResponse(it) }
            throw CodeException(it.code, stringProvider.getErrorCodeString(it.code))
        } ?: run {
            // A missing success body or missing products yields an empty list instead of null.
            response.success?.products?.map { mapItemToComponentData(it) }.orEmpty().apply {
                forEach { data ->
                    val id = data.get<IdComponent>()?.let { it.id }
                    // The stock check compares against the cart saved before this response,
                    // because storage is only updated after the loop. For example, availableCount
                    // 3, input 5 and not unlimited adds error 7002. A null availableCount counts
                    // as 0.
                    val localItem = shopStorage.cart.firstOrNull { dto -> dto.id == id }
                    if (localItem != null) {
                        val remoteItem = localItem.availableCount ?: 0L
                        val input = data.get<UserInputIntComponent>()?.input ?: 0
                        if (remoteItem < input && !localItem.isUnlimited.toBoolean()) {
                            data += ErrorComponent(
                                code = 7002,
                                message = stringProvider.getErrorCodeString(7002)
                            )
                        }
                    }
                }
                // Runs after every item has been checked, so the comparisons above never see this
                // response's own values.
                shopStorage.fromResponse(response.success)
            }
        }
    }

    fun mapItemToComponentData(
        item: ShopItemDto
    ) = shopItemMapper.map(item)

    /**
     * Returns normally on success; on a server error it always throws.
     */
    suspend fun createOrder() {
        if (!isOnline) throw UnknownHostException()
        val order = apiService.createOrder()
        order.error?.let {
            // getCartItems can itself throw when offline or on a cart error, and that exception
            // replaces the order error.
            val dataList = getCartItems().apply {
                forEach { data ->
                    if (data.get<ErrorComponent>() is ErrorComponent) return@forEach
                    val id = data.get<IdComponent>()?.id
                    if (id != null) {
                        val code =
                            it.errorLog.firstOrNull { orderErrorDto -> orderErrorDto.id == id }?.code
                        code?.let { code -> data += ErrorComponent(code, stringProvider.getErrorCodeString(code)) }
                    }
                }
            }
            // Carries the server code and message together with the annotated cart, so the screen
            // can show errors per item.
            throw ComponentDataCodeException(
                code = it.code,
                serverMessage = it.message,
                dataList = dataList
            )
        }
    }

    suspend fun removeItemsFromCart(
        ids: List<Int>
    ) {
        // Removals run one after another in list order, without an online check or per-call error
        // handling.
        ids.forEach { id -> apiService.removeFromCart(id) }
        // One fetch after all removals refreshes local storage with the server's final cart.
        val res = apiService.getCart()
        shopStorage.fromResponse(res.success!!)
    }
}
