/*
 * Loads one gift-store product, changes its favorite flag and adds it to the cart, using services
 * resolved lazily from the application assembly. Each network call first checks connectivity and
 * throws UnknownHostException when offline. Every successful shop response is written into
 * ShopUserStorage before its data is mapped or returned.
 */
package com.elberex.gift_store.screens.details

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.CodeException
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.shopProductFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.gift_store.data.ShopUserStorage
import com.elberex.gift_store.data.dtos.ShopListItemsResponseDto
import com.elberex.gift_store.services.ShopItemMapper
import com.elberex.screens.types.base.interactor.Interactor

import java.net.UnknownHostException

class ShopDetailsInteractor : Interactor() {
    private val favoritesService: FavoritesService by lazy {
        BaseApp.getApplication().getAssembly().getInstance(FavoritesService::class.java)
    }
    private val shopItemMapper = ShopItemMapper(mutable = true)

    private val api: GiftStoreApiService by lazy {
        BaseApp.getApplication().getAssembly()
            .getInstance(GiftStoreApiService::class.java)
    }

    /**
     * Read on each access, so it reports the provider's current state rather than a cached value.
     */
    val isOnline: Boolean
        get() = networkStateProvider.isConnected

    private val networkStateProvider: NetworkStateProvider by lazy {
        BaseApp.getApplication().getAssembly().getInstance(NetworkStateProvider::class.java)
    }

    private val shopStorage: ShopUserStorage by lazy {
        BaseApp.getApplication().getAssembly().getInstance(ShopUserStorage::class.java)
    }

    suspend fun getGiftDetails(id: Int): ComponentData {
        if (!isOnline) throw UnknownHostException()
        // The whole success body is stored, but only its product is mapped; a missing body or
        // product yields an empty ComponentData rather than an error.
        val item = api.getShopItem(id).success
            .also { it?.let { shopStorage.fromResponse(it) } }
            ?.product
            ?.let { shopItemMapper.map(it) }
        return item ?: ComponentData()
    }

    /**
     * Only passes the given values through to the favorites service; nothing is checked or stored
     * here.
     */
    suspend fun setIsFavorite(id: Int, name: String, image: Image?, price: Long, value: Boolean) {
        favoritesService.updateFavorite(
            shopProductFavorite(
                id = id,
                name = name,
                image = image,
                price = price,
                isFavorite = value,
            )
        )
    }

    suspend fun addToCart(id: Int): ShopListItemsResponseDto? {
        if (!isOnline) throw UnknownHostException()
        // Each call requests a quantity of exactly 1.
        val response = api.addToCart(id, 1)
        // An error body takes precedence and always ends in CodeException, so the elvis branch
        // runs only without one; it stores and returns the success body, or null when that is
        // absent too.
        return response.error?.let {
            // Refresh the stored cart before reporting the error code
            val cart = api.getCart()
            cart.success?.let { shopStorage.fromResponse(it) }
            // The stored cart is refreshed first because the throw ends this call; the refresh
            // is skipped if the cart request has no success body.
            throw CodeException(it.code)
        } ?: response.success?.also { shopStorage.fromResponse(it) }
    }
}
