/*
 * Combines server-side and offline long-read page statistics into one list, pairing entries by
 * uuid and keeping the higher progress percent.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.core.matched
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic

typealias LongreadPageStatistics = List<LongreadPageStatistic>

class LongreadPageStatisticMerger {
    // With an online entry, its percent is raised in place when the offline one is equal or
    // higher: online 40 and offline 70 returns the online object with 70. With only offline, a new
    // object is built from its fields, and with neither the result is null.
    private fun merge(online: LongreadPageStatistic?, offline: LongreadPageStatistic?): LongreadPageStatistic? {

        return if (online != null) {
            if (offline != null && offline.percent >= online.percent) {
                online.percent = offline.percent
            }
            online
        } else {
            offline?.run { LongreadPageStatistic(materialId, uuid, percent, updatedAt) }
        }
    }

    fun mergeList(online: LongreadPageStatistics, offline: LongreadPageStatistics): LongreadPageStatistics {
        // When online is empty, the offline list is returned as is and its entries are not
        // rebuilt.
        return if (online.isNotEmpty()) {
            // Each pair from matched, compared by uuid, goes through merge, and null results are
            // dropped.
            online.matched(offline) { left, right -> left?.uuid == right?.uuid }
                    .mapNotNull { merge(it.first, it.second) }
        } else {
            offline
        }
    }
}
