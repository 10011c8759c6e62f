/*
 * Loads shop items for the main screen and records favorite changes, pulling its API, favorites
 * and network services lazily from the application assembly. getShopItems checks connectivity
 * first, then maps the API products through ShopItemMapper and returns them paired with the
 * response's pagination meta.
 */
package com.elberex.gift_store.screens.main

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.api.Pagination
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.shopProductFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.gift_store.services.ShopItemMapper
import com.elberex.screens.types.base.interactor.Interactor
import java.net.UnknownHostException

class ShopMainInteractor : Interactor() {

    private val shopItemMapper = ShopItemMapper()
    private val favoriteService by lazy {
        BaseApp.getApplication().getAssembly().getInstance(FavoritesService::class.java)
    }
    private val apiService by lazy {
        BaseApp.getApplication().getAssembly().getInstance(GiftStoreApiService::class.java)
    }
    private val networkStateProvider by lazy {
        BaseApp.getApplication().getAssembly().getInstance(NetworkStateProvider::class.java)
    }

    fun isOnline(): Boolean = networkStateProvider.isConnected()

    suspend fun getShopItems(
        sortType: String?,
        page: Int,
        limit: Int,
    ): Pair<List<ComponentData>, Pagination?> {
        // Being offline is reported as UnknownHostException before any request is made, so callers
        // can handle it like a failed network lookup.
        if (!isOnline()) throw UnknownHostException()
        val result = apiService.getShopItemList(sortType, page, limit).success

        // A missing product list becomes an empty list, so a response with null products yields an
        // empty list paired with its meta.
        val items = result.products?.map { shopItemMapper.map(it) } ?: listOf()

        return items to result.meta
    }

    suspend fun setIsFavorite(id: Int, title: String, image: Image?, price: Long, isFavorite: Boolean){
        // The flag is passed through unchanged, so the same call records the item as favorite or
        // not favorite.
        val favorite = shopProductFavorite(id, title, image, price, isFavorite)
        favoriteService.updateFavorite(favorite)
    }
}
