package com.elberex.learningprograms.services.repo

import com.elberex.core.services.repository.EmitListener

/**
 * Once the local data is shown, asks the server what changed and loads it.
 */
internal class LearningProgramCompoundRepositoryUpdateSaveDataClosure2x2(
    private val listener: EmitListener<LearningProgramsDatabase>?,
    private val repository: LearningProgramCompoundRepository,
    private val args: Array<out Any>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        repository.updatedAtData(listener, args)
    }
}
