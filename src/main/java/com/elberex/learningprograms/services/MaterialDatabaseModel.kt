/*
 * Holds locally stored statistics gathered for sending: material records, failed material ids,
 * interaction and test-attempt records, and longread pages. MaterialDatabaseToSendMapper turns it
 * into a MaterialSendModel.
 */
package com.elberex.learningprograms.services

import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramTestAttempt
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic

internal class MaterialDatabaseModel(
    val materialsStatistic: List<LearningProgramMaterialStatistic>,
    val failedMaterialIds: List<Int>,
    val interactionsStatistic: List<InteractionOfflineStatistic>,
    val testsStatistic: List<LearningProgramTestAttempt>,
    val longreadPageStatistic: List<LongreadPageStatistic>
)
