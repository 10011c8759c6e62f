package com.elberex.learningprograms.services.repo

import com.elberex.core.services.repository.EmitListener

/**
 * After the offline statistics are sent, reads back what changed on the server.
 */
internal class LearningProgramCompoundRepositorySendStatisticsClosure2x1(
    private val listener: EmitListener<LearningProgramsDatabase>?,
    private val repository: LearningProgramCompoundRepository,
    private val args: Array<out Any>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        repository.updatedAtData(listener, args)
    }
}
