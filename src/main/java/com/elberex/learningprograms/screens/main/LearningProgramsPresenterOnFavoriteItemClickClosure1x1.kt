/*
 * The favourite value is fixed when the closure is built. A row without an IdComponent returns
 * before any call is made, and the coroutine scope passed in is unused.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import kotlinx.coroutines.CoroutineScope

/**
 * Stores whether the program of the row is a favourite.
 */
internal class LearningProgramsPresenterOnFavoriteItemClickClosure1x1(
    private val itemData: ComponentData,
    private val presenter: LearningProgramsPresenter,
    private val value: Boolean
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val id = (itemData.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        presenter.interactor.setIsFavorite(id, value)
    }
}
