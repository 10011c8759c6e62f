/*
 * Wraps the favorites Retrofit interface. getFavorites narrows the requested type to the set the
 * server filter accepts and then fetches the list. updateFavorites serializes a batch of changes
 * into one JSON body. The base URL, OkHttp client and event bus come from the application assembly
 * and go to RetrofitInteractorService, which provides retrofitService.
 */
package com.elberex.core.services.favorites.network

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.core.utils.JsonObjectBuilder
import okhttp3.OkHttpClient

class FavoritesApiService : RetrofitInteractorService<FavoritesApi>(
    BaseApp.getApplication().assembly.getNamedInstance(String::class.java, BaseUrl::class.java),
    BaseApp.getApplication().assembly.getInstance(OkHttpClient::class.java),
    BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
) {

    suspend fun getFavorites(type: String?): BaseElberexBean<FavoritesResponseDto, Any> {
        // Types outside this set are requested without a type filter
        val availableType = when (type) {
            // For example, "learning_track" falls to the else branch, and the request is sent with
            // a null type.
            FavoriteDto.TYPE_TEST, FavoriteDto.TYPE_TASK, FavoriteDto.TYPE_TEAM, FavoriteDto.TYPE_DISCOVER, FavoriteDto.TYPE_EVENT, FavoriteDto.TYPE_INFO_MATERIAL, FavoriteDto.TYPE_LEARNING_PROGRAM, FavoriteDto.TYPE_INTERVIEW, FavoriteDto.TYPE_SHOP_PRODUCT, FavoriteDto.TYPE_INFO_CATEGORY, FavoriteDto.TYPE_COMPETENCY -> type
            else -> null
        }
        return retrofitService.getFavorites(availableType)
    }

    suspend fun updateFavorites(
        type: String?,
        items: List<FavoritesSendModel.SendItem>,
        context: FavoritesSendModel.ContextItem?,
    ) {
        retrofitService.updateFavorites(
            json {
                to("type", type)
                to("items", items.map { item ->
                    json {
                        sendItemBlock(item)
                    }
                })
                context?.let {
                    to("context", json {
                        to("entity_id", context.entityId)
                        to("entity_type", context.entityType)
                    })
                }
            }
        )
    }

    /**
     * Supplies the Retrofit interface class to the base class.
     */
    override fun getServiceClass(): Class<FavoritesApi> {
        return FavoritesApi::class.java
    }

}

/**
 * One favorite change as the server takes it.
 */
private fun JsonObjectBuilder.sendItemBlock(item: FavoritesSendModel.SendItem) {
    // Keys are the server's snake_case field names, filled from the SendItem properties.
    to("id", item.id)
    to("is_favorite", item.isFavorite)
    to("created_at", item.createdAt)
}
