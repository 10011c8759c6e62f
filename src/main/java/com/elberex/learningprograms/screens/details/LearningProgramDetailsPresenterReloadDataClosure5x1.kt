/*
 * Suspend callback that emits Unit on the presenter's update flow to request a reload.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.screens.Screen
import kotlinx.coroutines.CoroutineScope

internal class LearningProgramDetailsPresenterReloadDataClosure5x1(
    private val presenter: LearningProgramDetailsPresenter
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Skipped unless the screen state is STATE_SHOWED.
        if (presenter.screen.state == Screen.ScreenState.STATE_SHOWED) {
            presenter.updateFlow.emit(Unit)
        }
    }
}
