/*
 * A suspending step that writes one item's favorite flag through the interactor, using the value
 * fixed when the closure was built.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.ComponentData
import kotlinx.coroutines.CoroutineScope

internal class MaterialsPresenterOnFavoriteClickClosure1x1x1(
    private val presenter: MaterialsPresenter,
    private val data: ComponentData,
    private val isFavorite: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.interactor.updateIsFavorite(data, isFavorite)
    }
}
