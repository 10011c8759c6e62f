package com.elberex.events.data.db.providers

import com.elberex.events.data.db.tables.SessionTable
import com.elberex.events.services.EventsDao
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SessionsProvider @Inject constructor(dao: EventsDao) :
   DaoExtender<Int, SessionTable>(dao, SessionTable::class.java) {

   /**
    * Возвращает сессии, привязаннные к определенному событию
    *
    * @return возвращает сессии, привязаннные к определенному событию
    */
   fun getByEventId(id: Int): List<SessionTable> {
      return dao.queryBuilder().orderBy("order", true)
         .where()
         .eq("event_id", id)
         .query()
   }

   /**
    * Удаляет сессии определённого события.
    *
    * @return ids удалённых сессий
    */
   fun deleteByEventId(id: Int): List<Int> {
      // Reading the ids and deleting the rows run in one batch, so the ids returned match the rows
      // that were deleted.
      return dao.callBatchTasks {
         val ids = dao.queryBuilder().selectColumns("id").orderBy("order", true)
            .where()
            .eq("event_id", id)
            .query().map { it.id }

         val delBuilder = dao.deleteBuilder()
         delBuilder.where().`in`("id", ids)
         delBuilder.delete()

         return@callBatchTasks ids
      }
   }

   /**
    * Возвращает id событий из переданных, для которых есть сохранённые сессии
    */
   fun getKnownEventIds(ids: List<Int>): List<Int> {
      // Selects only event_id and removes duplicates, so an event with several sessions appears
      // once.
      val builder = dao.queryBuilder().selectColumns("event_id")
      builder.where().`in`("event_id", ids)
      return builder
         .query()
         .map { it.eventId }
         .distinct()
   }
}
