/*
 * Calls fadeOutProgress on the presenter's view and nothing else, touching neither results nor
 * errors.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener

/**
 * Hides the progress once the search ends.
 */
internal class LearningProgramsPresenterLoadProgramsAndMaterialsByQueryClosure1x5(private val presenter: LearningProgramsPresenter) : suspend () -> Unit {
    override suspend fun invoke() {
        presenter.view.fadeOutProgress()
    }
}
