/*
 * Singleton DAO wrapper for EventTypeTable rows keyed by Int ids. It adds nothing beyond what
 * DaoExtender already provides over EventsDao.
 */
package com.elberex.events.data.db.providers

import com.elberex.events.data.db.tables.EventTypeTable
import com.elberex.events.services.EventsDao
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EventTypesProvider @Inject constructor(dao: EventsDao) :
   DaoExtender<Int, EventTypeTable>(dao, EventTypeTable::class.java)
