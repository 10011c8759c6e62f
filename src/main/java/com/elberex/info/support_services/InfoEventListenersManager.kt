/*
 * Adds one listener to the inherited module event listeners, and it reacts to two core events: a
 * data drop clears the whole info compound provider, and a locale change deletes only its content
 * data. Each handler looks up the provider from the application assembly when the event arrives.
 */
package com.elberex.info.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.info.data.providers.InfoCompoundProvider

class InfoEventListenersManager @JvmOverloads constructor(moduleId: Int) :
    SupportEventListenersManager(moduleId) {

    override fun getModuleEventListener(): MutableList<AppEventListener> {
        return super.getModuleEventListener().also {
            it.add(AppEventListener {
                if (it is CoreEvents.DataDrop) {
                    dropData()
                } else if (it is CoreEvents.LocaleChanged) {
                    dropLocalizedData()
                }
            })
        }
    }

    private fun dropData() {
        BaseApp.getApplication().assembly
            .getInstance(InfoCompoundProvider::class.java).clear()
    }

    private fun dropLocalizedData() {
        BaseApp.getApplication().assembly
            .getInstance(InfoCompoundProvider::class.java).also {
                // A failure while deleting content data is printed and swallowed, so the listener
                // still returns normally.
                try {
                    it.deleteContentData()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }
}
