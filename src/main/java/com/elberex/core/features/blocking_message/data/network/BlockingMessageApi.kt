/*
 * Declares Retrofit suspend endpoints: a GET of one page of messages filtered by scope, and a POST
 * that unblocks one message by id and returns it wrapped in a ResponseDto.
 */
package com.elberex.core.features.blocking_message.data.network

import com.elberex.common_api.data.network.ResponseDto
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface BlockingMessageApi {
    @GET("messages")
    suspend fun getBlockingMessages(
        @Query("scope") scope: String,
        @Query("page") page: Int
    ): ResponseDto<BlockingMessageListResponseDto>

    @POST("messages/{message_id}/unblock")
    suspend fun unblockMessage(@Path("message_id") messageId: Int): ResponseDto<BlockingMessageResponseDto>
}
