package com.elberex.results.sync

/**
 * What a certificates sync carries between its steps: the changes and the errors of sending and
 * receiving.
 */
class CertificateSyncState(
    val changes: Map<Int, Any>,
    val sendException: Exception?,
    val receiveException: Exception?
)
