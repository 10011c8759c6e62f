/*
 * Declares the Retrofit endpoints for the info feature, relative to the base URL that the
 * interactor supplies. Suspend methods perform the request and return the decoded body, while
 * methods that return a Call leave the request to the caller. POST methods take a JSON body built
 * by the caller, and the paged list endpoints add page and per_page query parameters.
 */
package com.elberex.info.services.api

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.info.data.requests.GetAllInfoRequestDto
import com.elberex.info.data.requests.GetInfoByIdRequestDto
import com.elberex.info.data.requests.GetInfoUpdatesRequestDto
import com.elberex.info.data.requests.InfoSendViewedRequestDto
import com.elberex.info.data.requests.get.CatalogResponseDto
import com.elberex.info.data.requests.get.MaterialResponseDto
import com.elberex.info.data.requests.get.SubCategoriesResponseDto
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface InfoRetrofitInterface {

    /**
     * Two methods share this path: the suspend one for coroutines, the Call one for callers that
     * enqueue or execute themselves. They differ only in return type, so the suspend one has its
     * own name.
     */
    @GET("info/updates")
    suspend fun getUpdatesInfoKt(): GetInfoUpdatesRequestDto

    /**
     * Call variant of the same path: nothing is sent until the Call is executed or enqueued.
     */
    @GET("info/updates")
    fun getUpdatesInfo(): Call<GetInfoUpdatesRequestDto>

    /**
     * Suspend POST to info, with a body that carries the id lists to fetch.
     */
    @POST("info")
    suspend fun getAllInfoByIds(@Body body: JsonElement): GetInfoByIdRequestDto

    @POST("info")
    fun getInfoByIds(@Body body: JsonElement): Call<GetInfoByIdRequestDto>

    /**
     * A GET on info with no body or filters, unlike the POST variants on the same path.
     */
    @GET("info")
    fun getInfo(): Call<GetAllInfoRequestDto>

    @POST("info/views")
    suspend fun sendInfoViews(@Body body: JsonElement): InfoSendViewedRequestDto

    @POST("info/favorites")
    suspend fun sendFavoriteInfo(@Body body: JsonElement): BaseElberexBean<Int, Any>

    /**
     * Takes a JsonObject rather than a JsonElement, so its body must be a JSON object.
     */
    @POST("info/clear-is-new")
    suspend fun sendIsNew(@Body json: JsonObject): BaseElberexBean<Int, Any>

    /**
     * The filters travel in the POST body, and paging travels in the query string.
     */
    @POST("info/catalogs")
    suspend fun getCatalogs(
        @Body body: JsonElement,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): BaseMetaElberexBean<CatalogResponseDto, Any>

    /**
     * Same path and body shape as getCatalogs; only the declared response type differs, so the
     * same endpoint is decoded into SubCategoriesResponseDto.
     */
    @POST("info/catalogs")
    suspend fun getSubcategories(
        @Body body: JsonElement,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): BaseMetaElberexBean<SubCategoriesResponseDto, Any>

    /**
     * Covers subcatalogs under every parent; the interactor picks this endpoint when no parent id
     * is given.
     */
    @POST("info/subcatalogs")
    suspend fun getAllSubcategories(
        @Body body: JsonElement,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): BaseMetaElberexBean<SubCategoriesResponseDto, Any>

    /**
     * Paged like the catalog endpoints, with the response decoded into MaterialResponseDto.
     */
    @POST("info/materials")
    suspend fun getMaterials(
        @Body body: JsonElement,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): BaseMetaElberexBean<MaterialResponseDto, Any>

}
