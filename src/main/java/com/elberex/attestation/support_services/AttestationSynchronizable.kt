/*
 * Connects the attestation module to the shared support synchronization. `syncData` runs the
 * module's synchronization service and, on success, refreshes the module's reminder state before
 * telling the caller. `sendData` uploads statistics synchronously and then reports completion. No
 * preload files are requested.
 */
package com.elberex.attestation.support_services

import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import kotlinx.coroutines.runBlocking

class AttestationSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {
    override fun syncData(listener: UpdateListener) {
        // Reminder state is refreshed before the caller's `onEndUpdate`, so can-improve checks see
        // the freshly synced data. On error, the refresh is skipped and the exception is
        // forwarded.
        BaseApp.getApplication().assembly.getInstance(AttestationSynchronizationService::class.java).sync(object : UpdateListener {
            override fun onEndUpdate() {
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
        val service = BaseApp.getApplication().assembly.getInstance(AttestationSynchronizationService::class.java)
        // `runBlocking` holds the calling thread until `sendStatistic` returns. An exception
        // thrown there escapes this method instead of reaching `listener.onError`.
        runBlocking {
            service.sendStatistic()
        }
        listener.onEndUpdate()
    }

    fun updateLocalDataState() {
        // When the store has no reminder handler for this module, nothing happens.
        val handler = BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java).getReminder(moduleId)
        handler?.updateLocalDataState()
    }

    override fun getDataForPreload(): List<Downloadable> = emptyList()
}
