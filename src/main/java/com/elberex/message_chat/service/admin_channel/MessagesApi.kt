/*
 * Declares the Retrofit endpoints for feedback, the message feed, its tags, comments, likes and
 * unblocking, with paths relative to the base URL the client is built with. Most calls are suspend
 * functions that return the parsed body directly. sendFeedback returns an RxJava Single instead,
 * and getMessagesCall returns a Call that the caller must execute or enqueue.
 */
package com.elberex.message_chat.service.admin_channel

import com.elberex.common_api.data.network.ResponseDto
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.dto.CommentsResponseDto
import com.elberex.core.services.dto.MessagesFilterPostDto
import com.elberex.core.services.dto.MessagesResponseDto
import com.elberex.core.services.dto.MessagesTagsResponseDto
import com.elberex.core.services.dto.OneMessageResponseDto
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MessagesApi {
    @POST("feedback")
    fun sendFeedback(@Body data: JsonObject): Single<BaseElberexBean<Int, Any>>

    @GET("messages")
    suspend fun getMessages(): BaseElberexBean<MessagesResponseDto, Any>

    /**
     * Same path as the GET above but sent as a POST, with the filter as the JSON body and the page
     * number as a query parameter.
     */
    @POST("messages")
    suspend fun getMessages(@Body filter: MessagesFilterPostDto, @Query("page") page: Int): ResponseDto<MessagesResponseDto>

    @GET("messages")
    fun getMessagesCall(): Call<BaseElberexBean<MessagesResponseDto, Any>>

    /**
     * A null page leaves the query parameter out of the URL.
     */
    @GET("messages/tags")
    suspend fun getTags(@Query("page") page: Int?): ResponseDto<MessagesTagsResponseDto>

    @GET("messages/{message_id}")
    suspend fun getMessage(@Path("message_id") id: Int): BaseElberexBean<OneMessageResponseDto, Any>

    @POST("messages/clear-is-new")
    suspend fun sendIsNew(): BaseElberexBean<Int, Any>

    /**
     * The Kotlin parameter page is sent as the offset query, and either query is dropped from the
     * URL when it is null.
     */
    @GET("message/{message_id}/comments")
    suspend fun getMessageComments(@Path("message_id") id: Int, @Query("offset") page: Int?, @Query("comment_id") commentId: Int?): BaseElberexBean<CommentsResponseDto, Any>

    @POST("messages/{message_id}/like")
    suspend fun sendLike(@Path("message_id") id: Int): BaseElberexBean<OneMessageResponseDto, Any>

    @POST("messages/{message_id}/unlike")
    suspend fun sendUnlike(@Path("message_id") id: Int): BaseElberexBean<OneMessageResponseDto, Any>

    @POST("messages/{message_id}/add-comment")
    suspend fun sendMessageComment(@Path("message_id") id: Int, @Body message: JsonObject): BaseElberexBean<Int, Any>

    /**
     * With no response type the body is not parsed, so the call fails only on a transport or HTTP
     * error.
     */
    @POST("messages/{message_id}/comments/clear-is-new")
    suspend fun sendIsNewComment(@Path("message_id") id: Int, @Body ids: JsonObject)

    @POST("messages/{message_id}/unblock")
    suspend fun unblockMessage(@Path("message_id") messageId: Int): BaseElberexBean<OneMessageResponseDto, Any>

    /**
     * Same messages path as the plain GET, with the caller's scope string added as a query
     * parameter.
     */
    @GET("messages")
    suspend fun getBlockingMessages(@Query("scope") scope: String): BaseElberexBean<MessagesResponseDto, Any>

}
