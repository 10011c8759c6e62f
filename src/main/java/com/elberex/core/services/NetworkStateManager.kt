/*
 * Registers one default-network callback when the object is built and relays each change to the
 * listeners by posting it to the main looper. The connection queries do not use that callback:
 * each call reads the capabilities of the network active at that moment. Listeners are kept in a
 * copy-on-write list, so a posted relay can iterate them while another thread adds or removes one.
 */
package com.elberex.core.services

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows the default network through ConnectivityManager and tells the listeners, on the main
 * thread, when it comes or goes.
 */
class NetworkStateManager(context: Context) : NetworkStateProvider {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Holds each listener at most once (see addListener), and is iterated on the main thread
     * whenever the network comes or goes.
     */
    private val listeners = CopyOnWriteArrayList<NetworkStateListener>()
    /**
     * Relays are posted here so listeners run on the main thread, whichever thread
     * ConnectivityManager calls back on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                mainHandler.post { listeners.forEach { it.networkAvailable() } }
            }

            override fun onLost(network: Network) {
                mainHandler.post { listeners.forEach { it.networkUnavailable() } }
            }
        })
    }

    /**
     * True when the active network's capabilities include at least one of the given transports;
     * false when there is no active network or its capabilities cannot be read.
     */
    private fun hasTransport(vararg transports: Int): Boolean {
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            ?: return false
        return transports.any { capabilities.hasTransport(it) }
    }

    /**
     * Wi-Fi, cellular, VPN and Ethernet count as connected; an active network with only another
     * transport gives false.
     */
    override fun isConnected(): Boolean = hasTransport(
        NetworkCapabilities.TRANSPORT_WIFI,
        NetworkCapabilities.TRANSPORT_CELLULAR,
        NetworkCapabilities.TRANSPORT_VPN,
        NetworkCapabilities.TRANSPORT_ETHERNET
    )

    /**
     * This looks only at the active network, so with Wi-Fi and mobile both up, only the one the
     * system made active counts.
     */
    override fun isConnectedWifi(): Boolean = hasTransport(NetworkCapabilities.TRANSPORT_WIFI)

    override fun isConnectedMobile(): Boolean = hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)

    override fun addListener(listener: NetworkStateListener) {
        // addIfAbsent keeps a second add of the same listener from making it hear each change
        // twice.
        listeners.addIfAbsent(listener)
    }

    override fun removeListener(listener: NetworkStateListener) {
        // Removing a listener that is not in the list changes nothing.
        listeners.remove(listener)
    }
}
