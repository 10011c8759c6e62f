package com.elberex.learningprograms.screens.longread

import com.elberex.core.services.repository.EmitListener

/**
 * Keeps how far the page uid of the long read id was read.
 */
internal class LongreadSaveProgressAction(
    private val interactor: LongreadInteractor,
    private val id: Int,
    private val uid: String,
    private val percentPage: Int,
    private val defUpdated: Long,
    private val pageCount: Int
) : suspend (EmitListener<Unit>) -> Unit {
    override suspend fun invoke(listener: EmitListener<Unit>) {
        interactor.compoundProvider.addLongreadPageOfflineStatistic(id, uid, percentPage, defUpdated, pageCount)
    }
}
