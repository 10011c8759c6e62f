package com.elberex.learningprograms.screens.video

import kotlinx.coroutines.CoroutineScope

/**
 * The next material of the program when it is a video, or null.
 */
internal class ProgramVideoPresenterOnVideoEndNextInteractionIdClosure1x1(private val presenter: ProgramVideoPresenter) : suspend (CoroutineScope) -> Int? {
    override suspend fun invoke(scope: CoroutineScope): Int? {
        return presenter.interactor.getNextVideoId(presenter.arguments.programId, presenter.arguments.materialId)
    }
}
