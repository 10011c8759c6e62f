/*
 * Declares what the knowledge base screens need from the device: connectivity, free space, and
 * whether a file of a given size is already stored. It also covers control of the catalog download
 * queue and its progress listeners, and loading single files.
 */
package com.elberex.info.services

import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.info.data.local.InfoCategory
import io.reactivex.Single

/**
 * The device-side services of the knowledge base screens: catalog downloads through the download
 * service, single files, free space and the network state.
 */
interface InfoContextInteractorServiceInterface {
    fun isOnline(): Boolean
    fun isDownloaded(path: String?, size: Long): Boolean
    fun downloadCategory(downloadable: Downloadable)
    fun cancelDownloading(downloadable: Downloadable)
    fun pauseDownloading()
    fun getDownloadStatus(downloadable: Downloadable): DownloadStatus
    /**
     * Takes the same nullable path and size pair as isDownloaded and delivers a String through an
     * RxJava Single.
     */
    fun loadFile(path: String?, size: Long): Single<String>
    fun addDownloadProgressListener(downloadProgressListener: DownloadProgressListener)
    fun removeDownloadProgressListener(downloadProgressListener: DownloadProgressListener)
    fun checkFileBeforeRemove(path: String?)
    fun getActualProgressForDownloadable(category: Downloadable): Int
    fun isDownloadablePaused(): Boolean
    fun hasFreeSpace(requiredSpaceInByte: Long): Boolean
    fun getLastDownloadable(): Downloadable?
    fun downloadImmediately(downloadable: Downloadable)
    fun getFavoritesCategory(): InfoCategory?
    fun startDownload()
}
