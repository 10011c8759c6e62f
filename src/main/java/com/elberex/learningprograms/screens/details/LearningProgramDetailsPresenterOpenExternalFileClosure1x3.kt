/*
 * Suspend error handler that wraps the given throwable in an error CommonMessage and shows it on
 * the presenter's view.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.showMessage
import com.elberex.core.experemental.screens.notification.CommonMessage

internal class LearningProgramDetailsPresenterOpenExternalFileClosure1x3(
    private val presenter: LearningProgramDetailsPresenter
) : suspend (Throwable) -> Unit {

    override suspend fun invoke(e: Throwable) {
        presenter.view.showMessage(CommonMessage.error(e))
    }
}
