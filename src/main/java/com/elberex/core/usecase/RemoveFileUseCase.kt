/*
 * Deletes each given file in list order by passing its url to the file context interactor; an
 * empty list does nothing.
 */
package com.elberex.core.usecase

import com.elberex.common_api.data.model.FileModel
import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.screens.pdf.FileContextInteractor

class RemoveFileUseCase(
    private val fileContextInteractor: FileContextInteractor
) : UseCase<RemoveFileUseCase.Arguments, Unit>() {

    override suspend fun execute(args: Arguments) {
        args.files.forEach { file ->
            fileContextInteractor.deleteFile(file.url)
        }
    }

    class Arguments(val files: List<FileModel>)
}
