/*
 * Stores the uuid of the last page viewed for each long-read and reads it back. An SQLException in
 * either method is swallowed without any output.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadLastPageWatch
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProgramMaterialLongreadLastPageWatchProvider @Inject constructor(
        daoProvider: LearnProgramsDaoProvider
) : DaoExtender<Int, ProgramMaterialLongreadLastPageWatch>(daoProvider, ProgramMaterialLongreadLastPageWatch::class.java) {

    fun getLastWatchedPage(longreadId: Int): ProgramMaterialLongreadLastPageWatch? {
        try {
            // Requests only the uuid column and returns the first row whose longread_id matches
            // longreadId. With no match or an SQLException, the result is null.
            return dao
                    .queryBuilder()
                    .selectColumns("uuid")
                    .where()
                    .`in`("longread_id", longreadId)
                    .query()
                    .firstOrNull()
        } catch (e: SQLException) {
        }

        return null
    }

    fun setLastWatchedPage(longreadId: Int, uuid: String) {
        try {
            // createOrUpdate inserts the row or updates the existing one with the same id, so
            // repeated calls for that id do not add duplicate rows.
            dao.createOrUpdate(ProgramMaterialLongreadLastPageWatch(longreadId, uuid))
        } catch (e: SQLException) {
        }
    }
}
