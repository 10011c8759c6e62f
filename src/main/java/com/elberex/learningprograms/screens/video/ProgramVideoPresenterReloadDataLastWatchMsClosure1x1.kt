/*
 * Loads the saved playback position of the arguments' material when the video presenter reloads
 * its data.
 */
package com.elberex.learningprograms.screens.video

import kotlinx.coroutines.CoroutineScope

/**
 * Reads where the user stopped watching, in milliseconds.
 */
internal class ProgramVideoPresenterReloadDataLastWatchMsClosure1x1(private val presenter: ProgramVideoPresenter) : suspend (CoroutineScope) -> Long {
    override suspend fun invoke(scope: CoroutineScope): Long {
        // The scope is unused. The value is whatever setLastWatchMoment stored for this material.
        return presenter.interactor.getLastWatchMoment(presenter.arguments.materialId)
    }
}
