/*
 * Forwards the throwable unchanged to the listener's onError; nothing is logged or caught here, so
 * handling is left to the listener.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener

/**
 * Passes a failed programs load on.
 */
internal class LearningProgramsInteractorGetLearningProgramsClosure3(private val listener: EmitListener<List<ComponentData>>) : suspend (Throwable) -> Unit {
    override suspend fun invoke(e: Throwable) = listener.onError(e)
}
