/*
 * Supplies the message module's synchronization hooks. Nothing is preloaded, and sending blocks
 * the calling thread until the blocking message service finishes, then reports completion to the
 * update listener.
 */
package com.elberex.message_chat.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.message_chat.service.BlockingMessageSynchronizationService
import kotlinx.coroutines.runBlocking

class MessageSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {

    private val blockingMessage = BaseApp.getApplication().getAssembly()
            .getInstance(BlockingMessageSynchronizationService::class.java)

    override fun getDataForPreload(): MutableList<out Downloadable> {
        return ArrayList()
    }

    override fun sendData(listener: UpdateListener) {
        runBlocking {
            blockingMessage.sendData()
        }
        // Reached only if sendData returns normally, so an exception from it skips onEndUpdate.
        listener.onEndUpdate()
    }
}
