/*
 * Adds a query to the complaint table's DAO: getListByEntity returns every row whose stored entity
 * key equals the given type and id, or an empty list when none match.
 */
package com.elberex.complain.data.db

import com.elberex.core.data.beans.EntityKey
import com.elberex.objectstore.DaoExtender

class ComplainProvider(dao: ComplainDatabase) : DaoExtender<Int?, ComplainTable>(dao, ComplainTable::class.java) {

    fun getListByEntity(entityType: String, entityId: Int): List<ComplainTable> {
        return dao.queryBuilder().where().eq(ComplainTable.ColumnEntity, EntityKey(entityType, entityId)).query()
    }
}
