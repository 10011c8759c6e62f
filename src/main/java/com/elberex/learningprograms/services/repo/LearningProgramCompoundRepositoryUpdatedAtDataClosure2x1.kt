/*
 * Callback for fetched update timestamps: it records in the shared hasUpdates reference whether
 * the timestamps are non-empty, then asks the repository to update its data with the same listener
 * and args. The source argument is not used.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source

import java.util.concurrent.atomic.AtomicReference

internal class LearningProgramCompoundRepositoryUpdatedAtDataClosure2x1(
    private val hasUpdates: AtomicReference<Boolean?>,
    private val repository: LearningProgramCompoundRepository,
    private val listener: EmitListener<LearningProgramsDatabase>?,
    private val args: Array<out Any>,
) : suspend (LearningProgramsDatabaseUpdatedAt, Source) -> Unit {

    override suspend fun invoke(at: LearningProgramsDatabaseUpdatedAt, source: Source) {
        // The flag is set before updateData starts, so anything reading hasUpdates during the
        // update already sees the new value.
        hasUpdates.set(at.isNotEmpty())
        repository.updateData(at, listener, args)
    }
}
