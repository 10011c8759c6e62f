package com.elberex.core.new_support_services

import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable

/**
 * Synchronizes the data of one module and names the files to download ahead.
 */
abstract class SupportSynchronizable(val moduleId: Int) {
    /** Modules with nothing to synchronize keep this: the update ends at once. */
    open fun syncData(listener: UpdateListener) {
        listener.onEndUpdate()
    }

    /** Modules with nothing to send keep this: the send ends at once. */
    open fun sendData(listener: UpdateListener) {
        listener.onEndUpdate()
    }

    abstract fun getDataForPreload(): List<Downloadable>
}
