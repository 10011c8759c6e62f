package com.elberex.message_chat.service

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.BlockingMessageProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.message_chat.service.admin_channel.MessagesApiService
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException

class BlockingMessageSynchronizationService @Inject constructor(private val blockingMessageProvider: BlockingMessageProvider) {
    private val messageApiService = BaseApp.getApplication().assembly.getInstance(MessagesApiService::class.java)
    private val networkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    fun isOnline() = networkStateProvider.isConnected

    suspend fun sendData() {
        // Each entry is unblocked on the server before its local record is deleted, so a failed
        // request leaves the entry stored for the next call; failures are only logged and never
        // stop the loop, while cancellation is passed on to the caller.
        blockingMessageProvider.getList()!!.forEach { dto ->
            runCatching {
                messageApiService.unblockMessage(dto.id)
                blockingMessageProvider.deleteObject(dto.id)
            }.onFailure {
                if (it is CancellationException) throw it
                it.printStackTrace()
            }
        }
    }

    /**
     * True when at least one entry is still waiting to be sent.
     */
    fun hasStatistic() = blockingMessageProvider.getList().isEmpty().not()
}
