package com.elberex.learningprograms.screens.main

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener

/**
 * Passes the end of the programs load on.
 */
internal class LearningProgramsInteractorGetLearningProgramsClosure4(private val listener: EmitListener<List<ComponentData>>) : suspend () -> Unit {
    override suspend fun invoke() = listener.onCompleted()
}
