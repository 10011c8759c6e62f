/*
 * Synchronizes nothing: syncData calls onEndUpdate straight away so its listener is not left
 * waiting, and the preload list is empty.
 */
package com.elberex.core.new_support_services

import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable

class EmptySynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {
    override fun syncData(listener: UpdateListener) {
        listener.onEndUpdate()
    }

    override fun getDataForPreload(): MutableList<Downloadable> = mutableListOf()
}
