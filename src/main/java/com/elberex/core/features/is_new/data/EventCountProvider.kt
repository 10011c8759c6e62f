/*
 * Queries stored per-module event counters, returning all rows for one module or reporting whether
 * any counter is above zero.
 */
package com.elberex.core.features.is_new.data

import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.db.CoreDaoProvider
import com.elberex.objectstore.DaoExtender

class EventCountProvider(
    dao: CoreDaoProvider
) : DaoExtender<EntityKey, EventCountTable>(dao, EventCountTable::class.java) {

    fun getByModuleId(moduleId: Int): List<EventCountTable> {
        return dao
            .queryBuilder()
            .where()
            .eq(EventCountTable.COLUMN_MODULE_ID, moduleId)
            .query()
    }

    /**
     * True when at least one row has a count greater than zero; the query counts rows and loads
     * none.
     */
    fun hasEvents(): Boolean {
        return dao.queryBuilder().limit(1L).where()
            .gt(EventCountTable.COLUMN_COUNT, 0)
            .countOf() > 0
    }
}
