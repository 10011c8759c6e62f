/*
 * Adapts the listener's onError into a suspend error callback for the program load.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener

/**
 * Passes a failed program load on.
 */
internal class LearningProgramDetailsInteractorGetLearningProgramClosure2(
    private val listener: EmitListener<ComponentData>
) : suspend (Throwable) -> Unit {
    /**
     * The throwable reaches onError unchanged.
     */
    override suspend fun invoke(e: Throwable) = listener.onError(e)
}
