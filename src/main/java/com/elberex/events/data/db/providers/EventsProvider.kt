/*
 * Singleton DAO wrapper for stored events. updateEvent writes only the user_status column of the
 * row whose id matches and leaves every other column unchanged.
 */
package com.elberex.events.data.db.providers

import com.elberex.events.data.db.tables.EventTable
import com.elberex.events.services.EventsDao
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EventsProvider @Inject constructor(dao: EventsDao) :
   DaoExtender<Int, EventTable>(dao, EventTable::class.java) {

   fun updateEvent(eventTable: EventTable) {
      val updateBuilder = dao.updateBuilder()
      updateBuilder.where().idEq(eventTable.id)
      updateBuilder.updateColumnValue("user_status", eventTable.userStatus)
         .update()
   }

   /**
    * The object cache is turned off so that reads after a column-only update do not return stale
    * cached instances.
    */
   init {
      this.dao.setObjectCache(false)
   }
}
