/*
 * Base for presentation interactors. It reports connectivity and turns a content URL into either
 * an unzipped local copy or the URL with its extension cut off.
 */
package com.elberex.core.screens.presentation

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.utils.unzip
import com.elberex.screens.types.base.interactor.Interactor

import java.io.File
import java.io.IOException

abstract class PresentationInteractor: Interactor() {
    private val networkStateManager = BaseApp.getApplication().assembly
        .getInstance(NetworkStateProvider::class.java)
    private val fileStateProvider = BaseApp.getApplication().assembly
        .getInstance(FileDownloadStateProvider::class.java)
    /**
     * Set true only when getContentUri finds a downloaded copy; nothing here resets it.
     */
    var isDownloaded: Boolean = false
        private set

    fun isOnline(): Boolean {
        return networkStateManager.isConnected()
    }

    @Throws(IOException::class)
    open suspend fun getContentUri(url: String): String {
        // getLocalFile must give a path for every url; a null throws NullPointerException.
        val localFile = fileStateProvider.getLocalFile(url)!!
        return if (fileStateProvider.isDownloaded(localFile)) {
            isDownloaded = true
            unzip(localFile)
        } else {
            url.substringBeforeLast(".")
        }
    }

    @Throws(IOException::class)
    open suspend fun unzip(local: String): String {
        return File(local).unzip()
    }
}
