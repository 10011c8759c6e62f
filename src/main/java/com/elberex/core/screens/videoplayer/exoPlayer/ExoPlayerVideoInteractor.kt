/*
 * Reads its collaborators from the application's assembly, and the connectivity service from the
 * system, when it is constructed, then exposes them through thin wrappers. Each network listener
 * gets its own default-network callback, kept in a map so that the same listener can unregister it
 * later. Callers must pair every add with a remove, because a registered callback stays with the
 * connectivity manager until it is removed. The file checks first resolve the local path, then ask
 * whether that path is downloaded.
 */
package com.elberex.core.screens.videoplayer.exoPlayer

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.AudioFocusListener
import com.elberex.core.providers.OnAudioFocusChangeListener
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.screens.types.base.interactor.Interactor

/**
 * Base of the video screens' interactors: whether the device is online (and hears when that
 * changes), the audio focus that a call or another player takes away, and the stored copies of the
 * video files.
 */
open class ExoPlayerVideoInteractor : Interactor() {

    private val networkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val audioFocusListener = BaseApp.getApplication().assembly.getInstance(AudioFocusListener::class.java)
    private val fileStateProvider = BaseApp.getApplication().assembly.getInstance(FileDownloadStateProvider::class.java)
    private val connectivityManager =
        BaseApp.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Keyed by listener: adding the same listener again is ignored, and remove looks up the
     * callback here to unregister it.
     */
    private val networkCallbacks = mutableMapOf<NetworkStateListener, ConnectivityManager.NetworkCallback>()

    val isOnline: Boolean
        get() = networkStateProvider.isConnected()

    fun addPhoneStateListener(listener: OnAudioFocusChangeListener) = audioFocusListener.addListener(listener)

    fun removePhoneStateListener(listener: OnAudioFocusChangeListener) = audioFocusListener.removeListener(listener)

    fun addNetworkStateListener(listener: NetworkStateListener) {
        if (networkCallbacks.containsKey(listener)) return
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // Connectivity callbacks arrive on a background thread, so each event is posted to
                // the main looper before the listener hears it.
                mainHandler.post { listener.networkAvailable() }
            }

            override fun onLost(network: Network) {
                mainHandler.post { listener.networkUnavailable() }
            }
        }
        networkCallbacks[listener] = callback
        connectivityManager.registerDefaultNetworkCallback(callback)
    }

    fun removeNetworkStateListener(listener: NetworkStateListener) {
        // A listener that was never added removes nothing and unregisters nothing.
        networkCallbacks.remove(listener)?.let(connectivityManager::unregisterNetworkCallback)
    }

    /**
     * Asks about the local path that the provider maps the file to, not about the file object
     * itself.
     */
    fun isDownloaded(file: ApiFile): Boolean = fileStateProvider.isDownloaded(fileStateProvider.getLocalFile(file))

    fun getLocalFile(file: ApiFile): String = fileStateProvider.getLocalFile(file)
}
