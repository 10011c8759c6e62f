/*
 * Adds an events-specific reaction to the core event listeners of a module. When a
 * CoreEvents.DataDrop arrives, the four events providers are fetched from the assembly and each
 * one deletes all its rows. Any other event passes through the added listener with no effect.
 */
package com.elberex.events.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.events.data.db.providers.DaysProvider
import com.elberex.events.data.db.providers.EventsListProvider
import com.elberex.events.data.db.providers.EventsProvider
import com.elberex.events.data.db.providers.SessionsProvider

class EventsListenerManager(moduleId: Int): SupportEventListenersManager(moduleId) {
    override fun getModuleEventListener(): MutableList<AppEventListener> {

        // Builds on the parent's list so the inherited listeners stay registered; the new listener
        // is appended after them.
        val list = super.getModuleEventListener()

        list.add(AppEventListener{ event ->
            when(event){
                is CoreEvents.DataDrop -> dropData()
            }

        })

        return list

    }

    private fun dropData() {
        // Providers are looked up only when a drop happens rather than held in fields, so nothing
        // is resolved until a DataDrop arrives.
        val eventsProvider = BaseApp.getApplication().assembly.getInstance(EventsProvider::class.java)
        val eventListProvider = BaseApp.getApplication().assembly.getInstance(EventsListProvider::class.java)
        val eventSessionsProvider = BaseApp.getApplication().assembly.getInstance(SessionsProvider::class.java)
        val eventDaysProvider = BaseApp.getApplication().assembly.getInstance(DaysProvider::class.java)

        eventsProvider.deleteAll()
        eventListProvider.deleteAll()
        eventSessionsProvider.deleteAll()
        eventDaysProvider.deleteAll()
    }
}
