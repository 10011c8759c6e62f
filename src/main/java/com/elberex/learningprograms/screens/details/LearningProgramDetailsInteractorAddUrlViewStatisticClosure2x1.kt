package com.elberex.learningprograms.screens.details

import com.elberex.core.services.repository.EmitListener

/**
 * After a link view is saved, sends the offline statistics when there is a connection.
 */
internal class LearningProgramDetailsInteractorAddUrlViewStatisticClosure2x1(
    private val interactor: LearningProgramDetailsInteractor
) : suspend (EmitListener<Unit>) -> Unit {
    override suspend fun invoke(listener: EmitListener<Unit>) {
        if (interactor.isOnline()) interactor.compoundRepository.sendStatistics()
    }
}
