package com.elberex.learningprograms.screens.video

import kotlinx.coroutines.CoroutineScope

/**
 * Keeps how far the video was watched, and where, before the interactions list opens.
 */
internal class ProgramVideoPresenterOnShowMenuClickClosure1x1x1(private val presenter: ProgramVideoPresenter) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope): Unit {
        presenter.interactor.updateMaterial(presenter.arguments.materialId, presenter.userDurationMs, presenter.videoDurationMs)
        presenter.interactor.setLastWatchMoment(presenter.arguments.materialId, presenter.currentTimeMs)
    }
}
