package com.elberex.attestation.screens.competencies.competencies_list

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.core.services.synchronization.UpdateListener
import kotlinx.coroutines.runBlocking

/**
 * Hears the end of a competency tests sync and hands the list, read again from the database, to
 * the screen's listener; a sync error goes to the listener as it is.
 */
class CompetenciesUpdateListener(
    private val listener: EmitListener<List<ComponentData>>,
    private val interactor: CompetenciesListInteractor,
) : UpdateListener {

    override fun onEndUpdate() {
        runBlocking { listener.onSuccess(interactor.getItemsFromDatabase(), Source.NETWORK) }
    }

    override fun onError(e: Exception) {
        runBlocking { listener.onError(e) }
    }
}
