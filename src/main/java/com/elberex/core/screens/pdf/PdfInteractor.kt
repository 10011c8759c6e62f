/*
 * Gets a PDF for the presenter, preferring a copy already on disk and otherwise downloading it.
 * Delete and save-to-directory requests are passed on to the context services.
 */
package com.elberex.core.screens.pdf

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.share_screen.service.ShareContextInteractorService
import com.elberex.screens.types.base.interactor.Interactor

import io.reactivex.Single

import java.io.File

import javax.inject.Inject

class PdfInteractor @Inject constructor(
    private val contextInteractor: FileContextInteractor,
    private val shareContextInteractor: ShareContextInteractorService
) : Interactor() {

    /**
     * Resolved from the application assembly when the interactor is built, rather than injected.
     */
    private val fileStateProvider: FileDownloadStateProvider =
        BaseApp.getApplication().getAssembly().getInstance(FileDownloadStateProvider::class.java)

    fun getPdfFile(file: ApiFile): Single<File> {
        // A null url is looked up as an empty string; if the resulting file exists, it is returned
        // at once with no download.
        val pdfFile = getFile(file.url ?: "")
        return if (pdfFile.exists()) {
            Single.just(pdfFile)
        } else {
            contextInteractor.getFileFromStorageOrDownload(file)
        }
    }

    fun deleteFile(pdf: String) {
        contextInteractor.deleteFile(pdf)
    }

    fun getFile(url: String): File {
        return File(fileStateProvider.getLocalFile(url))
    }

    fun saveToDirectory(url: String, fileName: String, callback: (Boolean) -> Unit) {
        shareContextInteractor.saveToDirectory(url, fileName, callback)
    }
}
