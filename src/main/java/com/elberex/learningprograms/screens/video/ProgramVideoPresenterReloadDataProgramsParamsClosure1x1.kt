package com.elberex.learningprograms.screens.video

import kotlinx.coroutines.CoroutineScope

/**
 * Reads the program of the video, whose settings say whether materials may be skipped.
 */
internal class ProgramVideoPresenterReloadDataProgramsParamsClosure1x1(private val presenter: ProgramVideoPresenter) : suspend (CoroutineScope) -> com.elberex.learningprograms.data.db.tables.LearningProgram? {
    override suspend fun invoke(scope: CoroutineScope): com.elberex.learningprograms.data.db.tables.LearningProgram? {
        return presenter.interactor.getProgramParams(presenter.arguments.programId)
    }
}
