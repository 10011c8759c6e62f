/*
 * Maps a program review from the API into an ORMLite row keyed by id, with columns for program,
 * user, module, comment and mark, and keeps shared column names and limits as constants.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.FeedbackDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
open class ProgramReview : Serializable {
    @DatabaseField(columnName = COLUMN_MODULE_ID)
    var moduleId: Int = 0

    /**
     * Stays -1 until one of the non-empty constructors sets it.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = -1

    @DatabaseField(columnName = COLUMN_PROGRAM_ID)
    var programId: Int = -1

    @DatabaseField(columnName = COLUMN_USER_ID)
    var userId: Int = -1

    @DatabaseField(columnName = COLUMN_COMMENT)
    var comment: String = ""

    @DatabaseField(columnName = COLUMN_MARK)
    var mark: Int = 0

    constructor()

    /**
     * Sets every column except moduleId, which stays 0; a null comment becomes an empty string.
     */
    constructor(feedbackDto: FeedbackDto) {
        id = feedbackDto.id
        programId = feedbackDto.learningProgramId
        userId = feedbackDto.userId
        mark = feedbackDto.mark
        comment = feedbackDto.comment.orEmpty()
    }

    @Suppress("unused")
    constructor(programId: Int) {
        id = programId
        this.programId = programId
    }

    companion object {
        const val REVIEW_STATUS_ACTIVE = "active"
        const val REVIEW_STATUS_HIDDEN_COMMENT = "hidden_comment"

        const val MIN_REVIEW_COUNT = 5
        const val MIN_RATING = 1F

        const val COLUMN_ID = "id"
        const val COLUMN_PROGRAM_ID = "learning_program_id"
        const val COLUMN_USER_ID = "user_id"
        const val COLUMN_MODULE_ID = "module_id"
        const val COLUMN_COMMENT = "comment"
        const val COLUMN_MARK = "mark"
        const val COLUMN_STATUS = "status"
    }
}
