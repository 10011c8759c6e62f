package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import javax.inject.Singleton

/**
 * The statistic of the test attempt just finished, read by the result and answers screens.
 */
@Singleton
class LastAttemptProgramMaterialTestStatisticProvider {
    var cacheLastAttempt: LearningProgramMaterialStatistic? = null
}
