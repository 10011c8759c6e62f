/*
 * Merges one online material statistic with its offline counterpart for
 * MatchedStatisticListMerger. It builds a new ProgramMaterialOfflineStatistic from the online
 * entry and then overrides fields from the offline one.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.core.utils.MatchedStatisticListMerger
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import kotlin.math.max

internal class MaterialStatisticMerger : MatchedStatisticListMerger<LearningProgramMaterialStatistic, ProgramMaterialOfflineStatistic>() {

    override fun mergeElements(online: LearningProgramMaterialStatistic, offline: ProgramMaterialOfflineStatistic): LearningProgramMaterialStatistic {
        val merged = ProgramMaterialOfflineStatistic(online)
        // Attempt, duration and points each take the larger side: attempt 2 online and 3 offline
        // gives 3.
        merged.attempt = max(merged.attempt, offline.attempt)
        offline.lastScormAttempt?.let { merged.lastScormAttempt = it }
        merged.duration = max(merged.duration, offline.duration)
        merged.points = max(merged.points, offline.points)
        // data is taken from offline unconditionally, and lastScormAttempt only when offline has
        // one.
        merged.data = offline.data
        // Ties go to offline: with both at 50 percent, the offline status, times and results
        // replace the online ones together as one group.
        if (offline.percent >= merged.percent) {
            merged.status = offline.status
            merged.endTime = offline.endTime
            merged.startTime = offline.startTime
            merged.percent = offline.percent
            merged.results = offline.results
        }
        return merged
    }
}
