/*
 * Adapts the repository's success callback to an EmitListener of Unit.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase

/**
 * Passes the reloaded program on as a plain success.
 */
internal class ProgramMaterialTestInteractorReloadProgramClosure2(private val listener: EmitListener<Unit>) : suspend (LearningProgramsDatabase, Source) -> Unit {
    /**
     * The loaded database is dropped, and only the source value reaches the listener.
     */
    override suspend fun invoke(data: LearningProgramsDatabase, source: Source) = listener.onSuccess(Unit, source)
}
