package com.elberex.info.screens.details

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.services.repository.EmitListener
import java.io.File

/**
 * Fetches the attachment into a file that another app can open.
 */
internal class InfoMaterialDetailsPresenterOpenExternalFileClosure1x1(
    private val presenter: InfoMaterialDetailsPresenter,
    private val apiFile: ApiFile
) : suspend (EmitListener<File>) -> File {

    override suspend fun invoke(listener: EmitListener<File>): File =
        presenter.interactor.getFileForExternalApp(apiFile)
}
