/*
 * An auto-migrated ORMLite entity holding one interview's progress times and a serialized list of
 * per-question user results. It is filled either from a server StatisticItemDTO or, through
 * addUserReults, from in-memory maps of selected options and comments keyed by question id.
 */
package com.elberex.attestation.data.db.interview_statistic

import com.elberex.attestation.data.dto.statistic.StatisticItemDTO
import com.elberex.core.data.db.DatabaseAutoMigration
import com.elberex.finaltest.data.common.McqOptionItem
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.LinkedList

@DatabaseTable(tableName = "interview_statistics")
@DatabaseAutoMigration
class InterviewStatistic {

    /**
     * The column name is exposed as CHANGED_COLUMN_NAME so that queries can use the constant.
     */
    @DatabaseField(columnName = CHANGED_COLUMN_NAME)
    var changed = false

    @DatabaseField(id = true)
    var id = 0

    @DatabaseField
    var completed = false

    @DatabaseField
    var startTime: Long = 0

    @DatabaseField
    var timestamp: Long = 0

    @DatabaseField
    var completeDate: Long = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var userResults: LinkedList<InterviewUserResult>? = null

    constructor()

    constructor(dto: StatisticItemDTO) {
        // Null DTO values become 0, and completed is true only when the DTO sends 1.
        id = dto.id ?: 0
        completed = dto.completed == 1
        startTime = dto.startTime ?: 0
        timestamp = dto.timestamp ?: 0
        completeDate = dto.completeDate ?: 0
        // After this constructor the list is never null; it is empty when the DTO has no results.
        userResults = LinkedList()
        dto.userResults?.forEach {
            userResults?.add(InterviewUserResult(it))
        }

    }

    /**
     * Replaces any existing results. Example: answers {1: [...]} and comments {1: "a", 2: "b"}
     * give results for 1 with "a" and its options, then 2 with "b" and no options.
     */
    fun addUserReults(userAnswers: Map<Int, List<McqOptionItem>>,
                      userComments: Map<Int, String>) {
        userResults = LinkedList()

        userAnswers.forEach { (questionId, answerOptionsList) ->
            val comment = userComments[questionId] ?: ""
            userResults?.add(InterviewUserResult(questionId, comment, answerOptionsList))
        }

        // Questions that have only a comment and no selected options
        userComments.forEach { (questionId, comment) ->
            if (questionId !in userAnswers.keys)
                // Empty comments are added here too, although isAllQuestionAnswered does not count
                // them.
                userResults?.add(InterviewUserResult(questionId, comment, ArrayList()))
        }

    }

    companion object {
        const val CHANGED_COLUMN_NAME = "changed"
    }
}
