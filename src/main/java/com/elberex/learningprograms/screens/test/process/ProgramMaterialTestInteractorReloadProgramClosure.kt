package com.elberex.learningprograms.screens.test.process

import com.elberex.core.services.repository.EmitListener

/**
 * Passes the start of the program reload on.
 */
internal class ProgramMaterialTestInteractorReloadProgramClosure(private val listener: EmitListener<Unit>) : suspend () -> Unit {
    override suspend fun invoke() = listener.onStart()
}
