/*
 * Reload success callback that stores the received material on the presenter, whatever its source.
 */
package com.elberex.info.screens.details

import com.elberex.core.services.repository.Source
import com.elberex.info.data.local.InfoMaterial

internal class InfoMaterialDetailsPresenterReloadDataClosure1x1(
    private val presenter: InfoMaterialDetailsPresenter
) : suspend (InfoMaterial?, Source) -> Unit {

    override suspend fun invoke(material: InfoMaterial?, source: Source) {
        // The link lookup reads this field, so a null material later gives it null arguments.
        presenter.materialBean = material
    }
}
