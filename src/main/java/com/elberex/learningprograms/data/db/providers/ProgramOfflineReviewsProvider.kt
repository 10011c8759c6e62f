/*
 * Lists the learning program ids referenced by stored offline reviews, as one shared injected
 * instance built on the inherited dao.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramOfflineReview
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProgramOfflineReviewsProvider @Inject constructor(
    daoProvider: LearnProgramsDaoProvider
) : DaoExtender<Int, ProgramOfflineReview>(
    daoProvider,
    ProgramOfflineReview::class.java
) {

    /**
     * Loads only the id and learning_program_id columns and maps each row to its programId.
     * Repeated program ids are kept as they come, and a SQLException yields an empty list.
     */
    fun getProgramIds(): List<Int> {
        return try {
            dao.queryBuilder()
                .selectColumns("id", "learning_program_id")
                .query()
                .map { it.programId }
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
    }
}
