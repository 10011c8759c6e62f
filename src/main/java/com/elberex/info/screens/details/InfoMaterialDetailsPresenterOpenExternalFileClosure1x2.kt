package com.elberex.info.screens.details

import com.elberex.core.services.repository.Source
import java.io.File

/**
 * Hands the fetched file to an app that opens it.
 */
internal class InfoMaterialDetailsPresenterOpenExternalFileClosure1x2(
    private val presenter: InfoMaterialDetailsPresenter
) : suspend (File, Source) -> Unit {

    override suspend fun invoke(file: File, source: Source) {
        presenter.view.openFile(file)
    }
}
