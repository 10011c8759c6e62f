package com.elberex.certification.screens.questions.base

import com.elberex.core.dialogs.UploadDialog
import kotlinx.coroutines.CompletableDeferred

/**
 * Колбэк, вызываемый при завершении загрузки файлов.
 *
 * @param uploadJob Корутина, ожидающая загрузки файлов.
 */
internal class CertificationPresenterUploadFilesClosure1x1(private val uploadJob: CompletableDeferred<List<UploadDialog.UploadFile>>) : (List<UploadDialog.UploadFile>) -> Unit {
    override fun invoke(it: List<UploadDialog.UploadFile>) {
        // Only the first completion reaches the waiting coroutine; later calls return false and
        // their lists are dropped.
        uploadJob.complete(it)
    }
}
