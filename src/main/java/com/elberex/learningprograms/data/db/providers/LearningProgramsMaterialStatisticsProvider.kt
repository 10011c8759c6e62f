/*
 * Reads and updates per-material statistic rows keyed by material id. Reads select a single column
 * and fall back to 0, 0L or an empty list when the row is missing or SQLException is thrown.
 * Writes change one column of the row with the given id. Every failure is printed and swallowed,
 * so callers get no signal that a query or update failed.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LearningProgramsMaterialStatisticsProvider @Inject @Throws(SQLException::class) constructor(
    daoProvider: LearnProgramsDaoProvider
) : DaoExtender<Int, LearningProgramMaterialStatistic>(
    daoProvider,
    LearningProgramMaterialStatistic::class.java
) {

    fun getMaterialStatisticsByIds(ids: List<Int>): List<LearningProgramMaterialStatistic> {
        return try {
            getDao().queryBuilder()
                .where()
                .`in`("id", ids)
                .query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * 0 means either that there is no statistic row yet or that the query failed.
     */
    fun getAttempt(materialId: Int): Int {
        return try {
            getDao().queryBuilder()
                .selectColumns("attempt")
                .apply { where().idEq(materialId) }
                .queryForFirst()?.attempt ?: 0
        } catch (e: SQLException) {
            e.printStackTrace()
            0
        }
    }

    fun getStartTime(materialId: Int): Long {
        return try {
            getDao().queryBuilder()
                .selectColumns("start_time")
                .apply { where().idEq(materialId) }
                .queryForFirst()?.startTime ?: 0L
        } catch (e: SQLException) {
            e.printStackTrace()
            0L
        }
    }

    /**
     * Updates only an existing row; if no row exists for materialId, nothing is inserted and the
     * attempt is lost.
     */
    fun setAttempt(materialId: Int, attempt: Int) {
        try {
            getDao().updateBuilder()
                .updateColumnValue("attempt", attempt)
                .apply { where().idEq(materialId) }
                .update()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Clears is_checked for the row with this id and leaves the other columns untouched.
     */
    fun dropChecked(id: Int) {
        try {
            getDao().updateBuilder()
                .updateColumnValue("is_checked", false)
                .apply { where().idEq(id) }
                .update()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }
}
