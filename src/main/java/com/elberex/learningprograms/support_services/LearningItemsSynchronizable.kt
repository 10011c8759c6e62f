/*
 * Synchronizes one learning-items module: syncData and sendData both send the module repository's
 * statistics and then report completion. No downloadables are offered for preload.
 */
package com.elberex.learningprograms.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.CoroutineContext

class LearningItemsSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId),
    CoroutineScope {

    /**
     * Lazy, so the store is looked up from the assembly only on the first sync.
     */
    private val supportServicesStore: SupportServicesStore by lazy {
        BaseApp.getApplication()
            .assembly
            .getInstance(SupportServicesStore::class.java)
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    @Throws(InterruptedException::class)
    override fun syncData(listener: UpdateListener) {
        // runBlocking holds the calling thread until sendStatistics finishes; when the store has
        // no repository for the module, nothing is sent.
        runBlocking {
            supportServicesStore.getRepository(moduleId)?.sendStatistics()
        }
        // Called even when no repository was found, so the listener hears the end of the update
        // unless an exception escapes first.
        listener.onEndUpdate()
    }

    /**
     * Синхронизация отправляет статистику по ЭСО
     */
    override fun sendData(listener: UpdateListener) {
        runBlocking {
            supportServicesStore.getRepository(moduleId)?.sendStatistics()
        }
        listener.onEndUpdate()
    }

    /**
     * Returns a new empty list on each call.
     */
    override fun getDataForPreload(): MutableList<Downloadable> {
        // нет данных для предзагрузки.
        return arrayListOf()
    }
}
