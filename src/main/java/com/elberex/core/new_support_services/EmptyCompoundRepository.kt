/*
 * A CompoundRepository that does nothing: each call returns at once without calling its listener,
 * and both updatedAtData and isSending report false, so callers waiting on an EmitListener
 * callback receive none.
 */
package com.elberex.core.new_support_services

import com.elberex.core.services.repository.CompoundRepository
import com.elberex.core.services.repository.EmitListener

class EmptyCompoundRepository : CompoundRepository<Any> {
    override suspend fun updateSaveData(listener: EmitListener<Any>?, args: Array<out Any>) {
    }

    override suspend fun sendStatistics(listener: EmitListener<Any>?, args: Array<out Any>) {
    }

    override suspend fun updatedAtData(listener: EmitListener<Any>?, args: Array<out Any>) =
        false

    override fun cancel(message: String) {
    }

    override fun getData(listener: EmitListener<Any>?, args: Array<out Any>) {
    }

    override fun isSending(): Boolean = false
}
