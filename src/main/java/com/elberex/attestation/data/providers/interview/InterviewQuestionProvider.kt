/*
 * Queries and deletes the questions of one survey through its interview id column. Both methods
 * catch SQLException and only print it, so callers get null from a failed query and no signal at
 * all from a failed delete.
 */
package com.elberex.attestation.data.providers.interview

import com.elberex.attestation.data.db.interviews.InterviewQuestion
import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject

/** Provider for [InterviewQuestion]. */
class InterviewQuestionProvider @Inject constructor(@AttestationDao daoProvider: DaoProvider) :
    DaoExtender<Int, InterviewQuestion>(daoProvider, InterviewQuestion::class.java) {

    /** The questions of one survey in their order, or null on a database error. */
    fun getQuestionsByInterviewID(interviewId: Int): List<InterviewQuestion>? = try {
        // The rows are sorted ascending by the order column and filtered to this survey's
        // questions.
        dao.queryBuilder().orderBy("order", true)
            .where().eq(InterviewQuestion.COLUMN_INTERVIEW_ID, interviewId).query()
    } catch (e: SQLException) {
        e.printStackTrace()
        null
    }

    /**
     * Removes every question of the survey in one delete statement; a database error is printed
     * and not passed on.
     */
    fun deleteAllByInterviewId(interviewId: Int) {
        try {
            val builder = dao.deleteBuilder()
            builder.where().eq(InterviewQuestion.COLUMN_INTERVIEW_ID, interviewId)
            builder.delete()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }
}
