/*
 * For any throwable, network or not, prints the stack trace and shows a connection error on the
 * presenter's view; no results are cleared here.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener

/**
 * A failed search keeps the previous results.
 */
internal class LearningProgramsPresenterLoadProgramsAndMaterialsByQueryClosure1x4(private val presenter: LearningProgramsPresenter) : suspend (Throwable) -> Unit {
    override suspend fun invoke(e: Throwable) {
        e.printStackTrace()
        presenter.view.showConnectionError()
    }
}
