/*
 * Wraps MessagesApi for the rest of the app and forwards each call to the Retrofit proxy held by
 * the base service. Feedback, comments and comment read markers first turn their arguments into a
 * JsonObject body, while the other calls pass their parameters unchanged.
 */
package com.elberex.message_chat.service.admin_channel

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.dto.MessagesFilterPostDto
import com.elberex.core.services.dto.OneMessageResponseDto
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.google.gson.JsonObject
import io.reactivex.Single
import javax.inject.Inject
import okhttp3.OkHttpClient

class MessagesApiService @Inject constructor(@BaseUrl baseUrl: String, okClient: OkHttpClient, eventBus: AppEventBus) :
    RetrofitInteractorService<MessagesApi>(baseUrl, okClient, eventBus) {

    /**
     * The message argument is sent under the key "body", not "message".
     */
    fun sendFeedback(subject: String, message: String, info: String): Single<BaseElberexBean<Int, Any>> {
        val feedback = JsonObject()
        feedback.addProperty("subject", subject)
        feedback.addProperty("body", message)
        feedback.addProperty("info", info)
        return retrofitService.sendFeedback(feedback)
    }

    suspend fun getMessages() = retrofitService.getMessages()
    suspend fun getMessages(filters: MessagesFilterPostDto, page: Int) = retrofitService.getMessages(filters, page)
    suspend fun getMessage(id: Int) = retrofitService.getMessage(id)
    suspend fun clearIsNew() = retrofitService.sendIsNew()
    suspend fun getMessageComments(id: Int, offset: Int?, commentId: Int?) = retrofitService.getMessageComments(id, offset, commentId)
    suspend fun sendLike(id: Int) = retrofitService.sendLike(id)
    suspend fun sendUnlike(id: Int) = retrofitService.sendUnlike(id)
    /**
     * parentId defaults to null for calls that omit it, and it goes under "parent_id" next to
     * "message".
     */
    suspend fun sendComment(id: Int, parentId: Int? = null, message: String) =
        retrofitService.sendMessageComment(id, json {
            "message" to message
            "parent_id" to parentId
        })

    /**
     * The comment ids go as one list under "ids" in the request body.
     */
    suspend fun sendIsNewComments(id: Int, commentIds: List<Int>) = retrofitService.sendIsNewComment(id, json {
        "ids" to commentIds
    })
    suspend fun unblockMessage(messageId: Int): BaseElberexBean<OneMessageResponseDto, Any> = retrofitService.unblockMessage(messageId)

    /**
     * Names MessagesApi as the interface type for the base service.
     */
    override fun getServiceClass(): Class<MessagesApi> = MessagesApi::class.java

    companion object {
        const val scopeBlock = "block"
    }
}
