/*
 * Adds one listener to the module's event listeners, and it wipes the stored discover items and
 * categories when a data-drop event arrives.
 */
package com.elberex.discover.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.discover.data.providers.DiscoversCategoryProvider
import com.elberex.discover.data.providers.DiscoversProvider

import java.sql.SQLException

class DiscoverEventListenersManager(moduleId: Int) :
    SupportEventListenersManager(moduleId) {

    override fun getModuleEventListener(): MutableList<AppEventListener> {
        // Keeps the listeners supplied by the base class and appends to that list.
        val eventListeners = super.getModuleEventListener()
        eventListeners.add(AppEventListener { event ->
            if(event is CoreEvents.DataDrop)
                // Every other event type is ignored by this listener.
                dropData()
        })
        return eventListeners
    }

    private fun dropData() {
        // The providers are looked up on each drop, not cached.
        val discoversProvider =
            BaseApp.getApplication().assembly.getInstance(DiscoversProvider::class.java)
        val discoversCategoryProvider = BaseApp.getApplication().assembly.getInstance(
            DiscoversCategoryProvider::class.java
        )
        try {
            // Items are deleted before categories, so if this call throws, the category delete is
            // skipped.
            discoversProvider.deleteAll()
            discoversCategoryProvider.deleteAll()
        } catch (e: SQLException) {
            // The exceptions are printed and swallowed, so the listener returns normally even when
            // the wipe fails.
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }

}
