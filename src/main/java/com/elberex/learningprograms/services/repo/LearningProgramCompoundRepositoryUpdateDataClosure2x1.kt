/*
 * A suspend callback that takes the programs loaded from the server and the source they came from
 * and passes both to the listener. When no listener was given, the result is dropped.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source

/**
 * Hands the programs loaded from the server to the caller.
 */
internal class LearningProgramCompoundRepositoryUpdateDataClosure2x1(
    private val listener: EmitListener<LearningProgramsDatabase>?,
    private val repository: LearningProgramCompoundRepository,
) : suspend (LearningProgramsDatabase, Source) -> Unit {
    override suspend fun invoke(data: LearningProgramsDatabase, source: Source) {
        listener?.onSuccess(data, source)
    }
}
