/*
 * Keeps each offline test attempt as its own ORMLite row, linked to the offline statistic it is
 * sent with.
 */
package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * One offline attempt of a test material (id is the material id), kept until it is sent.
 */
@DatabaseTable
class LearningProgramTestAttempt {

    /**
     * Generated key, so several attempts of one material can be stored; id is not unique.
     */
    @DatabaseField(generatedId = true, columnName = "attempt_id")
    var attemptId: Int = 0

    @DatabaseField(columnName = COLUMN_ID)
    var id: Int = 0

    /**
     * Only the statistic's id is stored in statistic_id; a loaded attempt's statistic holds just
     * that id unless it is refreshed.
     */
    @DatabaseField(foreign = true, columnName = COLUMN_STATISTIC_ID)
    var statistic: ProgramMaterialOfflineStatistic? = null

    @DatabaseField
    var attempt: Int = 0

    @DatabaseField
    var data: String = ""

    @DatabaseField(columnName = "end_time")
    var endTime: Long = 0

    @DatabaseField
    var percent: Int = 0

    @DatabaseField
    var points: Int = 0

    @DatabaseField
    var status: String = ""

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var results: ArrayList<LearningProgramTestUserResult> = ArrayList()

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_STATISTIC_ID = "statistic_id"
    }
}
