/*
 * Deletes each file with the apk extension directly inside the given directory. A null file or a
 * null listing does nothing, and any thrown error is only printed.
 */
package com.elberex.core.usecase

import com.elberex.common_utils.usecase.UseCase
import java.io.File

class DeleteUpdateApkUseCase(val file: File?) : UseCase<Unit, Unit>() {

    override suspend fun execute(args: Unit) {
        try {
            file?.listFiles()?.filter {
                it.extension == "apk"
            }?.forEach(File::delete)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}
