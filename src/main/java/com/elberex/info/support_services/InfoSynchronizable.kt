/*
 * Synchronizes the info module by sending statistics through the compound repository, which is
 * fetched lazily on first use. Sync and send behave the same way: they block the calling thread
 * until the statistics call finishes, then signal the listener. If the call throws, the listener
 * is not signalled. Nothing is offered for preload.
 */
package com.elberex.info.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.info.services.repo.InfoCompoundRepository
import kotlinx.coroutines.runBlocking

class InfoSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {

    private val compoundRepository: InfoCompoundRepository
            by lazy { BaseApp.getApplication().assembly.getInstance(InfoCompoundRepository::class.java) }

    @Throws(InterruptedException::class)
    override fun syncData(listener: UpdateListener) {
        runBlocking { compoundRepository.sendStatistics(null) }
        listener.onEndUpdate()
    }

    override fun sendData(listener: UpdateListener) {
        runBlocking { compoundRepository.sendStatistics(null) }
        listener.onEndUpdate()
    }

    override fun getDataForPreload(): List<Downloadable> {
        return emptyList()
    }
}
