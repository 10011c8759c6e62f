/*
 * Singleton DAO wrapper over DayTable rows that reads and deletes days by the ids of their owning
 * sessions. Both methods match rows with an IN clause on session_id, built through EventsDao's
 * query and delete builders.
 */
package com.elberex.events.data.db.providers

import com.elberex.events.data.db.tables.DayTable
import com.elberex.events.services.EventsDao
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DaysProvider @Inject constructor(dao: EventsDao) :
   DaoExtender<Int, DayTable>(dao, DayTable::class.java) {

   fun getDaysBySessionIds(sessionIds: List<Int>): List<DayTable> {
      // The false flag sorts by start_date descending, so the latest day comes first.
      return dao.queryBuilder().orderBy("start_date", false)
         .where()
         .`in`("session_id", sessionIds)
         .query()
   }

   fun deleteBySessionIds(sessionIds: List<Int>) {
      // Removes every day that belongs to any of the listed sessions in one delete statement.
      val delBuilder = dao.deleteBuilder()
      delBuilder.where().`in`("session_id", sessionIds)
      delBuilder.delete()
   }
}
