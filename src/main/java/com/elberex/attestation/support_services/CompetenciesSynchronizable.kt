/*
 * Adapts the competencies synchronization service to the support-synchronizable contract for one
 * module. Nothing is preloaded. A sync delegates to the service and refreshes the module's
 * reminder before telling the caller. Sending blocks the calling thread until statistics are sent.
 * Services are looked up from the application assembly on every call.
 */
package com.elberex.attestation.support_services

import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ReminderHandler
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import kotlinx.coroutines.runBlocking

class CompetenciesSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {
    /**
     * An empty list means no downloadable items are fetched ahead of sync for this module.
     */
    override fun getDataForPreload(): List<Downloadable> {
        return listOf()
    }

    override fun syncData(listener: UpdateListener) {
        BaseApp.getApplication().assembly
            .getInstance(CompetenciesSynchronizationService::class.java)
            .sync(object : UpdateListener {
                override fun onEndUpdate() {
                    // The reminder's local state is refreshed before the caller's listener runs.
                    // An error skips the refresh and is only passed on.
                    updateLocalDataState()
                    listener.onEndUpdate()
                }

                override fun onError(ex: Exception) {
                    ex.printStackTrace()
                    listener.onError(ex)
                }
            })
    }

    override fun sendData(listener: UpdateListener) {
        val synchronizationService = BaseApp.getApplication().assembly
            .getInstance(CompetenciesSynchronizationService::class.java)
        // runBlocking holds the calling thread until sendStatistic returns. An exception from it
        // propagates out, and the listener is then not called.
        runBlocking {
            synchronizationService.sendStatistic()
        }
        listener.onEndUpdate()
    }

    fun updateLocalDataState() {
        val reminder: ReminderHandler? = BaseApp.getApplication().assembly
            .getInstance(SupportServicesStore::class.java)
            .getReminder(moduleId)
        // If the store has no reminder for moduleId, nothing is updated.
        reminder?.updateLocalDataState()
    }
}
