/*
 * Merges an offline material statistic into the online one with the same id, mutating both objects
 * in place, and serves as a filter predicate over offline records.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic

/**
 * Объединяет офлайн-статистику с онлайн-статистикой того же материала.
 * Возвращает true, если онлайн-процент не меньше офлайн-процента.
 */
internal class LearningProgramsCompoundProviderGetMaterialsStatisticsClosure(private val onlineSet: Set<LearningProgramMaterialStatistic>) : ((ProgramMaterialOfflineStatistic) -> (Boolean)) {

    override fun invoke(offline: ProgramMaterialOfflineStatistic): Boolean {
        val online = onlineSet.firstOrNull { new -> new.id == offline.id }
        if (online != null) {
            // Removing and then adding replaces offline entries equal to online ones with the
            // online instances, and appends the rest.
            offline.interactions.removeAll(online.interactions)
            offline.interactions.addAll(online.interactions)
            // Both records take the larger attempt and the larger points: online 2/40 with offline
            // 3/30 gives 3/40 on each.
            val attempt = maxOf(online.attempt, offline.attempt)
            val points = maxOf(online.points, offline.points)
            offline.attempt = attempt
            offline.points = points
            online.attempt = attempt
            online.points = points
            // A null offline last attempt leaves the online value unchanged.
            offline.lastScormAttempt?.let { last -> online.lastScormAttempt = last }
            online.data = offline.data
            online.status = offline.status
            return online.percent >= offline.percent
        }
        // No online match yields false.
        return false
    }
}
