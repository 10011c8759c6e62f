package com.elberex.learningprograms.services.repo

import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source

/**
 * Hands the programs read from the cache or the database to the caller.
 */
internal class LearningProgramCompoundRepositoryUpdateSaveDataClosure2x1(
    private val listener: EmitListener<LearningProgramsDatabase>?,
    private val repository: LearningProgramCompoundRepository,
) : suspend (LearningProgramsDatabase, Source) -> Unit {
    override suspend fun invoke(data: LearningProgramsDatabase, source: Source) {
        listener?.onSuccess(data, source)
    }
}
