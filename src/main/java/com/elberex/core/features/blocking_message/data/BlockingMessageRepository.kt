/*
 * Keeps the local cache of blocking messages in step with the server and records unblocks made on
 * this device. fetch resends the stored unblocks, then pulls every page and replaces the cache
 * only if all pages succeeded. It then updates the storage flag. unblockMessage writes an offline
 * record that the next fetch resends, and reads use those records so that locally unblocked
 * messages are not reported as new.
 */
package com.elberex.core.features.blocking_message.data

import com.elberex.commonresources.ext.receivePages
import com.elberex.core.features.blocking_message.data.db.BlockingMessageTable
import com.elberex.core.features.blocking_message.data.db.BlockingMessagesProvider
import com.elberex.core.features.blocking_message.data.db.BlockingOfflineMessageTable
import com.elberex.core.features.blocking_message.data.db.BlockingOfflineMessagesProvider
import com.elberex.core.features.blocking_message.data.network.BlockingMessageApi
import com.elberex.core.features.blocking_message.data.network.BlockingMessageDto
import com.elberex.core.screens.blocking_message.BlockingMessageDataStorage

class BlockingMessageRepository(
    internal val api: BlockingMessageApi,
    private val db: BlockingMessagesProvider,
    private val offline: BlockingOfflineMessagesProvider,
    private val blockingMessageDataStorage: BlockingMessageDataStorage,
) {

    suspend fun fetch() {
        // If any resend throws, fetch exits before deleteAll, so the records stay for the next
        // attempt.
        offline.list
            .forEach { api.unblockMessage(it.id) }
        offline.deleteAll()
        var failed = false
        // Collects all pages; each step returns the next page number or null when done
        val dto = receivePages { list: MutableList<BlockingMessageDto>, page: Int ->
            val response = api.getBlockingMessages("block", page)
            if (response.success == null) failed = true
            response.success?.messages?.let { list.addAll(it) }
            response.success?.meta?.nextPage()
        }
        // A page without success leaves the cached messages untouched, although the offline
        // records were already cleared above.
        if (failed) return
        val blockingMessageList = dto
            .map { BlockingMessageTable(it) }
        db.deleteAll()
        db.addList(blockingMessageList)
        blockingMessageDataStorage.setBlockingMessageFlag(db.hasBlockingMessages())
    }

    suspend fun hasBlockedMessages(): Boolean {
        val hasStorageBlocking = blockingMessageDataStorage.hasBlockingMessage()

        // A true storage flag returns at once; the database is read only when the flag is false.
        if(hasStorageBlocking) {
            return true
        }

        return db.hasBlockingMessages()
    }

    suspend fun getBlockingMessages(): List<BlockingMessageModel> {
        val offlineUnblocked = offline.list.associateBy { it.id }
        return db.getBlockingMessages().map { table -> table.toModel(offlineUnblocked) }
    }

    suspend fun unblockMessage(id: Int) {
        // The finally block stores the id whether the call succeeds or throws, and a thrown error
        // still propagates afterward.
        try {
            val response = api.unblockMessage(id)
            response.success?.message?.let {
                db.addObject(BlockingMessageTable(it))
            }
        } finally {
            // Remember the unblock locally so it can be resent on the next fetch
            offline.addObject(BlockingOfflineMessageTable(id))
        }
    }


    /**
     * Converts milliseconds to whole seconds, so 1_700_000_000_999 becomes 1_700_000_000, and
     * clears isNew for any id found in the offline map.
     */
    private fun BlockingMessageTable.toModel(offline: Map<Int, BlockingOfflineMessageTable>) = BlockingMessageModel(
        id = id,
        text = this.text,
        sendDate = (this.sendDateMs / 1000).toInt(),
        image = this.image,
        unblockText = this.unblockText,
        isNew = isNew && !offline.containsKey(id),
    )

}
