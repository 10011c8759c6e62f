/*
 * Callbacks registered with NetworkStateProvider for when the device gains or loses the network.
 */
package com.elberex.core.services.network

interface NetworkStateListener {
    fun networkAvailable()

    fun networkUnavailable()
}
