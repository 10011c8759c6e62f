package com.elberex.attestation.sync.competencies

import com.elberex.attestation.sync.Change

/**
 * The state a competency tests sync carries between its steps: whether the results were sent, the
 * pending changes per test id, and the errors of the send and receive steps.
 */
class CompetenciesSyncState(
    val isUserResultSended: Boolean,
    val testChanges: MutableMap<Int, Change>?,
    val sendExeption: Exception?,
    val recieveExeption: Exception?,
)
