package com.elberex.learningprograms.services.repo

/**
 * A failed local read is only logged; the server update still follows on completion.
 */
internal class LearningProgramCompoundRepositoryUpdateSaveDataClosure2x3 : suspend (Throwable) -> Unit {
    override suspend fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
