/*
 * Gives BlockingOfflineMessageTable rows, keyed by Int, the inherited DaoExtender operations and
 * adds no queries of its own.
 */
package com.elberex.core.features.blocking_message.data.db

import com.elberex.core.data.db.CoreDaoProvider
import com.elberex.objectstore.DaoExtender

class BlockingOfflineMessagesProvider(daoProvider: CoreDaoProvider) :
    DaoExtender<Int, BlockingOfflineMessageTable>(
        daoProvider,
        BlockingOfflineMessageTable::class.java
    )
