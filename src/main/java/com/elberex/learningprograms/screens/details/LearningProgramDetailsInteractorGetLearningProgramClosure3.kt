package com.elberex.learningprograms.screens.details

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener

/**
 * Passes the end of the program load on.
 */
internal class LearningProgramDetailsInteractorGetLearningProgramClosure3(
    private val listener: EmitListener<ComponentData>
) : suspend () -> Unit {
    override suspend fun invoke() = listener.onCompleted()
}
