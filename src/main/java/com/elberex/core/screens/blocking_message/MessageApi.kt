/*
 * Retrofit declarations for the messages endpoints: a paged GET filtered by scope, and a POST that
 * unblocks one message.
 */
package com.elberex.core.screens.blocking_message

import com.elberex.common_api.data.network.ResponseDto
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.dto.MessagesResponseDto
import com.elberex.core.services.dto.OneMessageResponseDto
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface MessageApi {

    @GET("messages")
    suspend fun getBlockingMessages(@Query("scope") scope: String, @Query("page") page: Int): ResponseDto<MessagesResponseDto>

    /**
     * The id fills the message_id path segment.
     */
    @POST("messages/{message_id}/unblock")
    suspend fun unblockMessage(@Path("message_id") messageId: Int): BaseElberexBean<OneMessageResponseDto, Any>
}
