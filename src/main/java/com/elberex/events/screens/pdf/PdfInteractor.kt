package com.elberex.events.screens.pdf

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.screens.share_screen.service.ShareContextInteractorService
import com.elberex.events.services.EventsContextInteractorServiceInterface
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

/**
 * Fetches an event's PDF to a local file, removes it again, and saves a copy to the device.
 */
class PdfInteractor @Inject constructor(
    private val contextInteractor: EventsContextInteractorServiceInterface,
    private val shareContextInteractor: ShareContextInteractorService
) : Interactor() {

    fun loadPdfFile(pdf: ApiFile): Single<String> = contextInteractor.loadFile(pdf)

    fun deletePdfFile(path: String) = contextInteractor.removeFile(path)

    fun saveToDirectory(url: String, fileName: String, callback: (Boolean) -> Unit) =
        shareContextInteractor.saveToDirectory(url, fileName, callback)
}
