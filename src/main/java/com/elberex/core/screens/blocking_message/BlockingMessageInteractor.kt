/*
 * Builds the items for the blocking-message screen and handles unblocking and the related flags.
 * getBlockingMessages puts an optional what's-new entry first. It then adds blocked messages,
 * taken from the local provider when offline and from the API when online, and tags every item
 * with the final item count. The other methods unblock a message on the server or in the local
 * provider, clear the what's-new text and the blocking flag, or store a message. Every dependency
 * is resolved from the application's assembly when the interactor is created.
 */
package com.elberex.core.screens.blocking_message

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.providers.BlockingMessageProvider
import com.elberex.core.providers.BlockingSimpleMessageDto
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.core.services.WhatsNewController
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.utils.CoreStringProvider
import com.elberex.screens.types.base.interactor.Interactor

class BlockingMessageInteractor : Interactor() {

    private val messageApiService: MessagesApiService = BaseApp.getApplication().assembly.getInstance(MessagesApiService::class.java)
    private val networkStateProvider: NetworkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val blockingMessageDataStorage: BlockingMessageDataStorage = BaseApp.getApplication().assembly.getInstance(BlockingMessageDataStorage::class.java)
    private val messagesProvider: MessagesProvider = BaseApp.getApplication().assembly.getInstance(MessagesProvider::class.java)
    private val blockingMessageProvider: BlockingMessageProvider = BaseApp.getApplication().assembly.getInstance(BlockingMessageProvider::class.java)
    private val authStorage: AuthStorage = BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)
    val coreStringProvider:CoreStringProvider  = BaseApp.getApplication().assembly.getInstance(CoreStringProvider::class.java)
    private val whatsNewController: WhatsNewController = BaseApp.getApplication().assembly.getInstance(WhatsNewController::class.java)


    fun isOnline(): Boolean {
        return networkStateProvider.isConnected()
    }

    /**
     * The result is ordered as the what's-new entry, if any, followed by messages newest first.
     * Both the online and offline branches give every message the same important-message category.
     */
    suspend fun getBlockingMessages(scope: String): List<ComponentData> {
        val messages = mutableListOf<ComponentData>()
        val whatsNewtext = whatsNewController.getWhatsNewMessage()
        whatsNewtext?.also {
            messages.add(ComponentData {
                plusAssign(DescriptionComponent(it.text))
                plusAssign(CategoryComponent(coreStringProvider.getImportantMessageString()))
            })
        }

        //при ошибке получения - игнорируем

        authStorage.setFirstStartAfterUpdate(false)
        // Each branch builds its full mapped list before calling addAll. A failure partway through
        // therefore adds none of that branch's messages, and only the what's-new entry is
        // returned.
        try {
            if (!isOnline()) {
                // When offline, cached messages are read only if the storage flag says a blocking
                // message exists. Otherwise no blocked items are added.
                if (blockingMessageDataStorage.hasBlockingMessage()) {
                    // Messages are sorted by sendDateMs, newest first, and then only those marked
                    // isBlocked are kept.
                    messages.addAll(messagesProvider.list
                            .sortedByDescending { message -> message.sendDateMs }
                            .filter { message -> message.isBlocked }
                            .map { messageBlocking ->
                                ComponentData().apply {
                                    plusAssign(IdComponent(messageBlocking.id))
                                    // A message with no original image gets an empty Image().
                                    plusAssign(ImageComponent(messageBlocking.image?.origin?.let {
                                        Image(ApiFile(it.url, it.size))
                                    } ?: Image()))
                                    plusAssign(DescriptionComponent(messageBlocking.text))
                                    plusAssign(TitleComponent(messageBlocking.unblockText))
                                    plusAssign(CategoryComponent(coreStringProvider.getImportantMessageString()))
                                }
                            })
                }
            } else {
                val networkMessages = messageApiService.getBlockingMessages(scope)
                messages.addAll(networkMessages.sortedByDescending { networkMessage -> networkMessage.sendDate }.map { messageBlocking ->
                    ComponentData().apply {
                        plusAssign(IdComponent(messageBlocking.id))
                        // The wide image is used here. A null file size becomes 0.
                        plusAssign(ImageComponent(messageBlocking.imageWide?.origin?.let {
                            Image(ApiFile(it.url, it.size ?: 0))
                        } ?: Image()))
                        // A null text becomes an empty description.
                        plusAssign(DescriptionComponent(messageBlocking.text ?: ""))
                        plusAssign(TitleComponent(messageBlocking.unblockText))
                        plusAssign(CategoryComponent(coreStringProvider.getImportantMessageString()))
                    }
                })
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        // The count is added only after the list is complete. For example, one what's-new entry
        // plus two blocked messages gives each of the three items a count of 3.
        messages.forEach {
            it += IsNewCountComponent(messages.size)
        }
        return messages
    }

    /**
     * No exception is caught here, so a failed request reaches the caller.
     */
    suspend fun unblockMessageNetwork(messageId: Int) {
        messageApiService.unblockMessage(messageId)
    }

    /**
     * Unblocks only the local copy of the message. The server copy is unblocked through
     * unblockMessageNetwork.
     */
    fun unblockMessageDb(messageId: Int) {
        messagesProvider.unblockMessage(messageId)
    }

    /**
     * Clearing the flag means a later offline getBlockingMessages call skips the cached messages.
     */
    fun setNoBlockingMessageFlag() {
        whatsNewController.clearWhatsNewText()
        blockingMessageDataStorage.setBlockingMessageFlag(false)
    }

    /**
     * Passes the message object straight to the blocking-message provider.
     */
    fun addBlockingMessageToDb(blockingSimpleMessageDto: BlockingSimpleMessageDto) {
        blockingMessageProvider.addObject(blockingSimpleMessageDto)
    }
}
