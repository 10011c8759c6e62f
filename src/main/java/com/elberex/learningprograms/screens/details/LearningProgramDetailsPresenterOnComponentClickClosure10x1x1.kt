/*
 * Suspend callback that asks the presenter's interactor to call dropChecked for the captured id;
 * the scope is unused.
 */
package com.elberex.learningprograms.screens.details

import kotlinx.coroutines.CoroutineScope

internal class LearningProgramDetailsPresenterOnComponentClickClosure10x1x1(
    private val presenter: LearningProgramDetailsPresenter,
    private val id: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        presenter.interactor.dropChecked(id)
    }
}
