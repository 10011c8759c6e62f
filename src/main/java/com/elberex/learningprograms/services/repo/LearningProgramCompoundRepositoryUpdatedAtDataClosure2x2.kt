package com.elberex.learningprograms.services.repo

/**
 * A failed check of the server's change times is only logged; the method then reports no updates.
 */
internal class LearningProgramCompoundRepositoryUpdatedAtDataClosure2x2 : suspend (Throwable) -> Unit {
    override suspend fun invoke(e: Throwable) {
        e.printStackTrace()
    }
}
