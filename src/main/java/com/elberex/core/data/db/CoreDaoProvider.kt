/*
 * Defines the "common" database at schema version 4 with four tables: ProcessEventTable,
 * BlockingMessageTable, BlockingOfflineMessageTable and EventCountTable. Upgrades run
 * BaseDaoProvider.onUpgrade over them, dropping any without DatabaseMigration.
 */
package com.elberex.core.data.db

import android.content.Context

import com.elberex.core.features.blocking_message.data.db.BlockingMessageTable
import com.elberex.core.features.blocking_message.data.db.BlockingOfflineMessageTable
import com.elberex.core.features.is_new.data.EventCountTable
import com.elberex.core.features.is_new.data.db.ProcessEventTable

class CoreDaoProvider(context: Context) : BaseDaoProvider(context, "common", null, 4) {
    override fun getTables(): Array<Class<*>> =
        arrayOf(
            ProcessEventTable::class.java,
            BlockingMessageTable::class.java,
            BlockingOfflineMessageTable::class.java,
            EventCountTable::class.java,
            )
}
