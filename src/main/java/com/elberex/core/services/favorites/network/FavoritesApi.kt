/*
 * Retrofit suspend calls that read and write favorites over the app's envelope.
 */
package com.elberex.core.services.favorites.network

import com.elberex.core.data.api.BaseElberexBean
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface FavoritesApi {
    /**
     * Retrofit leaves the type parameter out when it is null.
     */
    @GET("favorites")
    suspend fun getFavorites(@Query("type") type: String?): BaseElberexBean<FavoritesResponseDto, Any>

    /**
     * The caller builds the JSON body; the answer's data stays untyped.
     */
    @POST("favorites")
    suspend fun updateFavorites(@Body body: JsonObject): BaseElberexBean<Any, Any>
}
