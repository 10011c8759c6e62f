/*
 * Caches event list rows grouped by a filter hash. Each filter combination keeps its own ordered
 * list, which can be read back or cleared as a unit.
 */
package com.elberex.events.data.db.providers

import com.elberex.events.data.db.tables.EventListTable
import com.elberex.events.data.db.tables.EventTable
import com.elberex.events.services.EventsDao
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EventsListProvider @Inject constructor(dao: EventsDao) :
   DaoExtender<Int, EventListTable>(dao, EventListTable::class.java) {

   /**
    * Drops only the rows stored under this hash, so lists cached for other filters stay intact.
    */
   fun clearByFilterHash(filterHash: Int) {
      val delBuilder = dao.deleteBuilder()
      delBuilder.where().eq("filter_hash", filterHash)
      delBuilder.delete()
   }

   fun getByFilterHash(filterHash: Int): List<EventTable> {
      val builder = dao.queryBuilder()
      builder.where().eq("filter_hash", filterHash)
      // Sorts ascending by the order column, which keeps the sequence in which the rows were
      // saved.
      return builder.orderBy("order", true).query() as List<EventTable>
   }

   init {
      // Disables the DAO object cache so that queries return freshly loaded rows rather than
      // shared cached instances.
      this.dao.setObjectCache(false)
   }
}
