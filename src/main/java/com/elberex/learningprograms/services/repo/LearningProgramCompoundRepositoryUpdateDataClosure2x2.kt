/*
 * Error handler for the update step: prints the stack trace, reports the throwable to the analytic
 * service under "update", then passes it to the listener when one was given.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.repository.EmitListener

internal class LearningProgramCompoundRepositoryUpdateDataClosure2x2(
    private val repository: LearningProgramCompoundRepository,
    private val listener: EmitListener<LearningProgramsDatabase>?,
) : suspend (Throwable) -> Unit {

    override suspend fun invoke(e: Throwable) {
        e.printStackTrace()
        repository.analyticService.sendErrorGetDataCompoundRepository("update", e)
        listener?.onError(e)
    }
}
