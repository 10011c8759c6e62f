/*
 * Combines server InteractionStatistic records with locally stored offline ones, and offline
 * values win. mergeList pairs the two lists by id through matched and merges each pair. A pair
 * where both sides are null is dropped.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.core.matched
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.data.db.tables.InteractionStatistic

class InteractionStatisticMerger {
    /**
     * Mutates and returns the given online object: materialId and id stay as they are, and
     * duration, points, status and type are copied from offline.
     */
    fun mergeElements(online: InteractionStatistic, offline: InteractionOfflineStatistic): InteractionStatistic {
        online.duration = offline.duration
        online.points = offline.points
        online.status = offline.status
        online.type = offline.type
        return online
    }

    fun merge(online: InteractionStatistic?, offline: InteractionOfflineStatistic?): InteractionStatistic? {
        return when {
            online != null -> {
                if (offline != null) {
                    mergeElements(online, offline)
                }
                online
            }
            // With no online record, a new one is built from the offline fields.
            offline != null -> InteractionStatistic(
                    offline.materialId,
                    offline.id,
                    offline.duration,
                    offline.points,
                    offline.type,
                    offline.status
            )
            else -> null
        }
    }

    fun mergeList(online: List<InteractionStatistic>, offline: List<InteractionOfflineStatistic>): List<InteractionStatistic> {
        // Pairs are matched on id equality; the lambda parameters shadow the outer list names.
        return online.matched(offline) { online, offline ->
            online?.id == offline?.id
        }.mapNotNull { merge(it.first, it.second) }
    }
}
