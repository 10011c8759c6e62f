package com.elberex.core.services.synchronization

/**
 * Hears the end of one module's synchronization.
 */
interface UpdateListener {
    fun onEndUpdate()

    fun onError(e: Exception)
}
