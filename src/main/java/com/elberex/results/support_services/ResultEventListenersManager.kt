/*
 * Adds one listener to the inherited module event listeners. It reacts to the core data-drop event
 * by deleting all certificates through the certificate provider taken from the app assembly.
 */
package com.elberex.results.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.core.screens.certificates.CertificateProvider

class ResultEventListenersManager(moduleId: Int) : SupportEventListenersManager(moduleId) {

    private val certificateProvider = BaseApp.getApplication().assembly
            .getInstance(CertificateProvider::class.java)

    override fun getModuleEventListener(): MutableList<AppEventListener> {
        val list = super.getModuleEventListener()

        list.add { event ->
            if (event is CoreEvents.DataDrop) {
                dropData()
            }
        }

        return list
    }

    /**
     * Any exception from deletion is only printed, so a failed delete does not propagate out of
     * the listener.
     */
    private fun dropData() {
        try {
            certificateProvider.deleteAll()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
