/*
 * Declares the video channel's Retrofit calls: reads of all materials, of one material and of its
 * comments, and posts of likes, views, new comments and cleared new-comment flags. Each answer
 * comes wrapped in a BaseElberexBean.
 */
package com.elberex.discover.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.dto.CommentsResponseDto
import com.elberex.discover.data.dto.get.DiscoversResponseDto
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit endpoints of the video channel; paths are relative to the base URL.
 */
interface DiscoverApi {

    @GET("discovers")
    suspend fun getDiscovers(): BaseElberexBean<DiscoversResponseDto, Any>

    @GET("discovers/{id}")
    suspend fun getDiscover(@Path("id") id: Int): BaseElberexBean<DiscoversResponseDto, Any>

    @POST("discovers/likes")
    suspend fun sendLikes(@Body body: JsonObject): BaseElberexBean<Int, Any>

    @POST("discovers/views")
    suspend fun sendViews(@Body body: JsonObject): BaseElberexBean<Int, Any>

    /**
     * Retrofit leaves offset and comment_id out of the query string when they are null.
     */
    @GET("discovers/{id}/comments")
    suspend fun getComments(
        @Path("id") id: Int,
        @Query("offset") offset: Int?,
        @Query("comment_id") commentId: Int?
    ): BaseElberexBean<CommentsResponseDto, Any>

    @POST("discovers/{id}/add-comment")
    suspend fun sendComment(@Path("id") id: Int, @Body body: JsonObject): BaseElberexBean<Int, Any>

    @POST("discovers/{id}/comments/clear-is-new")
    suspend fun sendIsNewComments(@Path("id") id: Int, @Body body: JsonObject): BaseElberexBean<Int, Any>
}
