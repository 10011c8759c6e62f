/*
 * Success callback for a data load that reports success to the presenter only for network results.
 */
package com.elberex.info.screens.details

import com.elberex.core.services.repository.Source
import com.elberex.info.data.local.InfoMaterial

internal class InfoMaterialDetailsPresenterReceiveDataClosure1x1(
    private val presenter: InfoMaterialDetailsPresenter
) : suspend (InfoMaterial?, Source) -> Unit {

    override suspend fun invoke(material: InfoMaterial?, source: Source) {
        // Results from any other source, and the material itself, are ignored.
        if (source == Source.NETWORK) presenter.onReceiveSuccess()
    }
}
