/*
 * Declares the events database as one app-wide injected instance. BaseDaoProvider receives the
 * name "events", a null argument and version 14, and getTables lists the five table classes the
 * database holds.
 */
package com.elberex.events.services

import android.content.Context

import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.events.data.db.tables.DayTable
import com.elberex.events.data.db.tables.EventListTable
import com.elberex.events.data.db.tables.EventTable
import com.elberex.events.data.db.tables.EventTypeTable
import com.elberex.events.data.db.tables.SessionTable
import com.elberex.screens.android.di.AppContext

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EventsDao @Inject constructor(
    @AppContext context: Context
) : BaseDaoProvider(context, 
    "events",
    null,
    14){

    override fun getTables(): Array<Class<*>> {
        return arrayOf(
            EventListTable::class.java,
            EventTable::class.java,
            EventTypeTable::class.java,
            SessionTable::class.java,
            DayTable::class.java
        )
    }

}
