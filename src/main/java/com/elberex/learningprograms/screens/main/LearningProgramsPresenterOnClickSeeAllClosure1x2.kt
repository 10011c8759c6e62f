/*
 * Only fades in the progress on the presenter's view; the load itself runs in the 1x1 closure.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener

/**
 * Shows the progress while the results load.
 */
internal class LearningProgramsPresenterOnClickSeeAllClosure1x2(private val presenter: LearningProgramsPresenter) : suspend () -> Unit {
    override suspend fun invoke() {
        presenter.view.fadeInProgress()
    }
}
