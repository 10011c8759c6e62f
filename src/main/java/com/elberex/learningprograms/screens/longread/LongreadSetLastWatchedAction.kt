package com.elberex.learningprograms.screens.longread

import com.elberex.core.services.repository.EmitListener

/**
 * Keeps the page the user last opened in the long read id.
 */
internal class LongreadSetLastWatchedAction(
    private val interactor: LongreadInteractor,
    private val id: Int,
    private val page: String
) : suspend (EmitListener<Unit>) -> Unit {
    override suspend fun invoke(listener: EmitListener<Unit>) {
        interactor.lastWatchedPageProvider.setLastWatchedPage(id, page)
    }
}
