/*
 * Runs its three collectors in order and concatenates the file names they return into one list.
 */
package com.elberex.core.services

class DeleteCollectManager {
    val list: List<DeleteCollector> = listOf(
        ByDeleteProviderCollector(), ByDownloadProviderCollector(), UselessFilesCollector()
    )

    fun collect(): List<String> = list.map { it.collect() }.flatten()
}
