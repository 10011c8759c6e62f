/*
 * OkHttp interceptor that fails a request before it reaches the network when the device reports no
 * usable connection. intercept asks isConnected, which reads ConnectivityManager through the
 * capabilities API on Android M and newer, and through the older NetworkInfo type below M.
 */
package com.elberex.core.app

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import java.net.UnknownHostException
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.Response

class ConnectivityInterceptor(context: Context, val dispatcher: Dispatcher) : Interceptor {

    private val cm: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Being offline surfaces as an UnknownHostException for the request's host, the same
        // exception type a DNS failure raises.
        if (!isConnected()) {
            throw UnknownHostException(request.url.host)
        }
        return chain.proceed(request)
    }

    private fun isConnected(): Boolean {
        // Only Wi-Fi, VPN or cellular transports count as connected, so an Ethernet-only network
        // yields false. A null active network gives null capabilities, which also yields false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network: Network? = cm.activeNetwork
            val networkCapabilities = cm.getNetworkCapabilities(network)
            (networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false ||
                    networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ?: false ||
                    networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false)
        } else {
            // With no active network the type is null, which matches none of the three constants.
            val type = cm.activeNetworkInfo?.type
            (type == ConnectivityManager.TYPE_WIFI ||
                    type == ConnectivityManager.TYPE_MOBILE ||
                    type == ConnectivityManager.TYPE_VPN)
        }
    }
}
