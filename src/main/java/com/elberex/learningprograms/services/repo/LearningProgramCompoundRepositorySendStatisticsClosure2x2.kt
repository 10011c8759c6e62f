/*
 * Error handler for the send step: prints the stack trace, then reports the throwable to the
 * repository's analytic service under the "send" label.
 */
package com.elberex.learningprograms.services.repo

internal class LearningProgramCompoundRepositorySendStatisticsClosure2x2(
    private val repository: LearningProgramCompoundRepository,
) : suspend (Throwable) -> Unit {

    override suspend fun invoke(e: Throwable) {
        e.printStackTrace()
        repository.analyticService.sendErrorGetDataCompoundRepository("send", e)
    }
}
