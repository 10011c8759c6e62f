/*
 * Suspend callback that stores the captured favorite flag for the screen's item, keyed by the id
 * and parent id from the presenter's arguments.
 */
package com.elberex.learningprograms.screens.details

import kotlinx.coroutines.CoroutineScope

internal class LearningProgramDetailsPresenterOnFavoriteClickClosure1x1x1(
    private val presenter: LearningProgramDetailsPresenter,
    private val value: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.interactor.setIsFavorite(presenter.arguments.id, presenter.arguments.parentId,  value)
    }
}
