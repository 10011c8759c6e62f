/*
 * Wraps MessageApi through RetrofitInteractorService. It gathers every page of scoped messages
 * into one list and passes unblock calls straight through.
 */
package com.elberex.core.screens.blocking_message

import com.elberex.commonresources.ext.receivePages
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.dto.MessageDto
import com.elberex.core.services.dto.OneMessageResponseDto
import com.elberex.core.services.network.RetrofitInteractorService
import javax.inject.Inject
import okhttp3.OkHttpClient

class MessagesApiService @Inject constructor(
    @BaseUrl
    baseUrl: String,
    okHttp: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<MessageApi>(baseUrl, okHttp, eventBus) {

    override fun getServiceClass(): Class<MessageApi> = MessageApi::class.java

    /**
     * The lambda gets the shared list and a page number. It appends that page's messages to the
     * list.
     */
    suspend fun getBlockingMessages(scope: String): List<MessageDto> =
        receivePages { list, page ->
            retrofitService.getBlockingMessages(scope, page).let { responseDto ->
                responseDto.success?.messages?.let {
                    list.addAll(it)
                }
                // Returns the next page from meta. The result is null when the response has no
                // success body or no meta.
                return@receivePages responseDto.success?.meta?.nextPage()
            }
        }

    suspend fun unblockMessage(messageId: Int): BaseElberexBean<OneMessageResponseDto, Any> = retrofitService.unblockMessage(messageId)

    companion object {
        // Same value as the literal the presenter passes when loading messages.
        const val scopeBlock: String = "block"
    }
}
