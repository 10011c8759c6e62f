/*
 * Shows a progress indicator, then suspends while a presenter-bound block runs on the IO
 * dispatcher. Once that block returns, it hides the indicator and opens the material list with the
 * screen's ids and analytics data.
 */
package com.elberex.learningprograms.screens.video

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Показать прогресс, выполнить фоновую работу и открыть список материалов
 */
internal class ProgramVideoPresenterOnShowMenuClickClosure1x1(
    private val presenter: ProgramVideoPresenter
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.view.fadeInProgress()
        // If the IO block throws, fadeOutProgress and navigation are skipped and the exception
        // propagates.
        withContext(Dispatchers.IO, ProgramVideoPresenterOnShowMenuClickClosure1x1x1(presenter))
        presenter.view.fadeOutProgress()
        presenter.router.startMaterialListInteraction(
            presenter.arguments.materialId,
            presenter.arguments.programId,
            presenter.arguments.analyticData
        )
    }
}
