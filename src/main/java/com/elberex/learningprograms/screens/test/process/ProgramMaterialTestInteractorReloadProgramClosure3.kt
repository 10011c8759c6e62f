/*
 * Bridges the repository's error callback to an EmitListener of Unit.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.core.services.repository.EmitListener

/**
 * Passes a failed program reload on.
 */
internal class ProgramMaterialTestInteractorReloadProgramClosure3(private val listener: EmitListener<Unit>) : suspend (Throwable) -> Unit {
    /**
     * The error is passed on as is, with no wrapping or logging.
     */
    override suspend fun invoke(error: Throwable) = listener.onError(error)
}
