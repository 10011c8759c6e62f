/*
 * Reads stored blocking messages whose is_blocked column is true, either as a yes-or-no count
 * check or as the full list. No ordering is requested, so BlockingMessageTable's compareTo is what
 * sorts the list by order.
 */
package com.elberex.core.features.blocking_message.data.db

import com.elberex.core.data.db.CoreDaoProvider
import com.elberex.objectstore.DaoExtender

class BlockingMessagesProvider(daoProvider: CoreDaoProvider) :
    DaoExtender<Int, BlockingMessageTable>(
        daoProvider, BlockingMessageTable::class.java
    ) {
    /**
     * Counts matching rows in the database instead of loading them.
     */
    fun hasBlockingMessages(): Boolean {
        return dao.queryBuilder()
            .where()
            .eq(BlockingMessageTable.COLUMN_IS_BLOCKED, true)
            .countOf() > 0
    }

    fun getBlockingMessages(): MutableList<BlockingMessageTable> {
        return dao.queryBuilder()
            .where()
            .eq(BlockingMessageTable.COLUMN_IS_BLOCKED, true)
            .query()
    }
}
