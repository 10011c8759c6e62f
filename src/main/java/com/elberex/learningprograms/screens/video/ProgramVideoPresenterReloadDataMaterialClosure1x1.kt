package com.elberex.learningprograms.screens.video

import kotlinx.coroutines.CoroutineScope

/**
 * Reads the video material with its interactions from the database.
 */
internal class ProgramVideoPresenterReloadDataMaterialClosure1x1(private val presenter: ProgramVideoPresenter) : suspend (CoroutineScope) -> com.elberex.core.data.ComponentData {
    override suspend fun invoke(scope: CoroutineScope): com.elberex.core.data.ComponentData {
        return presenter.interactor.getMaterial(presenter.arguments.materialId)
    }
}
