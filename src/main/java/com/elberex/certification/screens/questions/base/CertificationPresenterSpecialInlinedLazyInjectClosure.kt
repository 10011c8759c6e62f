/*
 * A no-argument provider function that looks the upload service up again in the application's
 * assembly on every invocation.
 */
package com.elberex.certification.screens.questions.base

import com.elberex.core.app.BaseApp
import com.elberex.core.services.FileUploadApiService

/**
 * Объект, возвращающий сервис для загрузки файлов.
 */
object CertificationPresenterSpecialInlinedLazyInjectClosure : () -> FileUploadApiService {
    override fun invoke(): FileUploadApiService  = BaseApp.getApplication().assembly.getInstance(FileUploadApiService::class.java)
}
