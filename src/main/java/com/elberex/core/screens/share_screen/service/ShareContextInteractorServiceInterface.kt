package com.elberex.core.screens.share_screen.service

/**
 * What the share sheet can do with a downloaded file, found by its url.
 */
interface ShareContextInteractorServiceInterface {
    fun saveToDirectory(pdf: String, title: String?, callback: (isSuccess: Boolean) -> Unit)
    fun printPdf(url: String, title: String?)
    fun sendEmail(url: String, title: String?)
}
